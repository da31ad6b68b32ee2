/*
 * Exercises the search screen, which receives its query in the textToSearch extra and lists
 * results grouped under Sessions, Presentations and People headers. The search helper starts the
 * screen and polls until results are listed and the progress view is gone. The tests check the
 * roles balloon, opening each kind of result in the detail pane, the three-character minimum,
 * paging beyond a full page of results, and that a recycled session row drops an old location. Two
 * tests edit the downloaded database directly before searching.
 */
package pl.bramevex.myconf.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.SearchSherlockFragmentActivity;
import pl.bramevex.myconf.agenda.SessionDescriptionFragment;
import pl.bramevex.myconf.agenda.EventDescriptionFragment;
import pl.bramevex.myconf.agenda.PersonDescriptionFragment;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The tall screen configuration leaves room for result rows to be laid out as list children, which
 * rowShowing looks through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchTest {

    @Test
    public void findsSessionsPresentationsAndPeopleAndOpensThem() {
        TestSupport.downloadCongress(101);
        // The query "bro" finds one session, one presentation and one person, one under each
        // header.
        SearchSherlockFragmentActivity activity = search("bro");
        StickyListHeadersListView list = activity.findViewById(R.id.speakerslist);

        List<String> shown = TestSupport.texts(list);
        assertTrue(shown.toString(), shown.contains("Bronchoscopy Workshop"));
        assertTrue(shown.toString(), shown.contains("Bronchoscopy in the ventilated patient"));
        assertTrue(shown.toString(), shown.contains("David Brown"));
        assertTrue(shown.toString(), shown.contains("Sessions") && shown.contains("Presentations") && shown.contains("People"));
        // Headers are shown but not counted, so three results give an adapter count of 3.
        assertEquals(3, list.getAdapter().getCount());

        // the speaker's roles balloon opens and closes
        View row = rowShowing(list.getWrappedList(), "David Brown");
        // Tapping a row's icon container opens the balloon; the wait polls until its view appears.
        row.findViewById(R.id.speaker_list_icon_container).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.roles_container_ll) != null);
        List<String> legend = TestSupport.texts(activity.findViewById(R.id.roles_container_ll));
        assertTrue(legend.toString(), legend.contains("Speaker") && legend.contains("Author"));
        activity.findViewById(R.id.close_iv).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.roles_container_ll) == null);

        // a tap opens the session, the presentation or the person in the detail pane
        list.getWrappedList().performItemClick(null, 0, 0);
        // Positions 0, 1 and 2 follow the group order of session, presentation and person, so each
        // tap puts a different fragment in the detail pane.
        assertEquals(SessionDescriptionFragment.class, detail(activity).getClass());
        list.getWrappedList().performItemClick(null, 1, 1);
        assertEquals(EventDescriptionFragment.class, detail(activity).getClass());
        list.getWrappedList().performItemClick(null, 2, 2);
        assertEquals(PersonDescriptionFragment.class, detail(activity).getClass());
        // The person fragment fills in its text later, hence the wait for the name.
        TestSupport.waitFor(() -> TestSupport.texts(activity.findViewById(R.id.search_detail_fragment)).contains("David Brown"));

        // fewer than 3 characters only show the hint
        ((EditText) activity.findViewById(R.id.searchet)).setText("br ");
        // "br " is three characters only with its trailing space, yet it still gets the hint, so
        // the space does not count toward the minimum; the earlier three results stay listed.
        activity.findViewById(R.id.searchbt).performClick();
        assertEquals(activity.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void fullPagesAreFollowedByTheNextPage() {
        TestSupport.downloadCongress(101);
        // 60 matching presentations: more than one page of 50
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("icu2019").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Ids 1001 to 1060 in session 2, each titled so that it matches "extra talk".
        for (int i = 1; i <= 60; i++) {
            db.execSQL("insert into event (id, session_id, title) values (?, 2, ?)", new Object[]{1000 + i, "Extra talk " + i});
        }
        db.close();
        SearchSherlockFragmentActivity activity = search("extra talk");
        StickyListHeadersListView list = activity.findViewById(R.id.speakerslist);
        // All 60 rows appear, so after a full first page of 50 the screen went on to fetch the
        // remaining 10.
        assertEquals(60, list.getAdapter().getCount());
    }

    @Test
    public void aReusedSessionRowShowsNoPlaceOfTheSessionItShowedBefore() {
        TestSupport.downloadCongress(101);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("icu2019").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Clearing one session's place gives a session row with no location to show.
        db.execSQL("update session set place = null where id = 11");
        db.close();
        SearchSherlockFragmentActivity activity = search("workshop");
        StickyListHeadersListView list = activity.findViewById(R.id.speakerslist);
        // sessions in time order: Ultrasound Workshop (Room 2), then Bronchoscopy Workshop (no place)
        View ultrasound = list.getAdapter().getView(0, null, list);
        assertTrue(TestSupport.texts(ultrasound).toString(), TestSupport.texts(ultrasound).contains("Location: Room 2"));
        // The first row is passed back as convertView, so the second session reuses it and must
        // not keep the earlier location line.
        List<String> reused = TestSupport.texts(list.getAdapter().getView(1, ultrasound, list));
        assertTrue(reused.toString(), reused.contains("Bronchoscopy Workshop") && !reused.contains("Location: Room 2"));
    }

    /** Opens the search screen as the agenda does, handing over its text in the "textToSearch" extra, and waits for the results. */
    static SearchSherlockFragmentActivity search(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchSherlockFragmentActivity.class)
                .putExtra("textToSearch", text);
        SearchSherlockFragmentActivity activity = Robolectric.buildActivity(SearchSherlockFragmentActivity.class, intent).setup().get();
        StickyListHeadersListView list = activity.findViewById(R.id.speakerslist);
        View progress = activity.findViewById(R.id.search_progress);
        // The wait needs a nonempty list and a hidden progress view, so this helper only suits
        // queries that find something.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0 && progress.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Fails the test at once if the detail pane holds no fragment; otherwise returns it for a
     * class check.
     */
    private static Object detail(SearchSherlockFragmentActivity activity) {
        Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.search_detail_fragment);
        assertNotNull(fragment);
        return fragment;
    }

    /**
     * Only looks through laid-out children, so a row that is not laid out is not found and an
     * AssertionError is thrown.
     */
    static View rowShowing(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
