/*
 * Tests two description screens of a downloaded congress. The inbox menu's Congress info opens the
 * congress description, whose texts, link spans and logo are checked once its scroll view turns
 * visible. The agenda's group info button starts the conference description, and the test reads
 * that intent's extras and builds the activity from the same intent. A second test rewrites the
 * congress dates in the downloaded database as date-only values and checks how the date line shows
 * them.
 */
package pl.bramevex.myconf.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.ConferenceDescriptionView;
import pl.bramevex.myconf.activities.CongressDescriptionListView;
import pl.bramevex.myconf.activities.InboxSherlockFragmentActivity;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.model.Conference;

/** The congress info popup (menu "Congress info") and the conference description popup. */
@RunWith(RobolectricTestRunner.class)
public class CongressInfoTest {

    @Test
    public void congressInfoAndConferenceDescription() {
        Conference icu = TestSupport.downloadCongress(101);
        InboxSherlockFragmentActivity inbox = Robolectric.buildActivity(InboxSherlockFragmentActivity.class,
                new Intent().putExtra(MainDrawerActivity.congressKeyExtra, icu.getSequence())).setup().get();

        shadowOf(inbox).clickMenuItem(R.id.menuCongressInfo);
        CongressDescriptionListView info = TestSupport.startNext(inbox);
        // The scroll view turns visible only after the description has loaded, so the wait comes
        // before any text is read.
        TestSupport.waitFor(() -> info.findViewById(R.id.congress_description_scrollview).getVisibility() == View.VISIBLE);
        List<String> texts = TestSupport.texts(info.getWindow().getDecorView());
        String all = texts.toString();
        assertTrue(all, texts.contains("ICU 2019"));
        assertTrue(all, all.contains("Date: "));
        assertTrue(all, all.contains("Contact:"));
        assertTrue(all, all.contains("Registration desk in the foyer opens every day at 7:30."));
        TextView notes = info.findViewById(R.id.congress_description_info);
        // The notes text must carry at least one link span, not merely show link-like text.
        assertTrue(notes.getUrls().length > 0);
        assertNotNull(((ImageView) info.findViewById(R.id.congress_description_logo)).getDrawable());

        // the day list's group info button opens the conference description
        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(icu)).setup().get();
        // The group info button exists only after the day list has loaded.
        TestSupport.waitFor(() -> agenda.getWindow().getDecorView().findViewById(R.id.agenda_days_conf_group_info) != null);
        agenda.getWindow().getDecorView().findViewById(R.id.agenda_days_conf_group_info).performClick();
        Intent conference;
        // The agenda may start other activities first, so they are skipped until the conference
        // description's intent comes up. If none comes, getNextStartedActivity returns null and
        // the loop throws.
        do {
            conference = shadowOf(agenda).getNextStartedActivity();
        } while (!conference.getComponent().getClassName().equals(ConferenceDescriptionView.class.getName()));
        assertEquals("icu2019", conference.getStringExtra("db_name"));
        // The description must open conference id 1 of database icu2019. The default 0 would show
        // that the extra was missing.
        assertEquals(1, conference.getIntExtra("conference_id", 0));
        // The description is built from the captured intent, so it receives exactly the extras
        // that the agenda passed.
        ConferenceDescriptionView description = Robolectric.buildActivity(ConferenceDescriptionView.class, conference).setup().get();
        TestSupport.waitFor(() -> description.findViewById(R.id.conference_description_scrollview).getVisibility() == View.VISIBLE);
        String shown = TestSupport.texts(description.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Main Programme"));
        assertTrue(shown, shown.contains("The plenary and scientific sessions of ICU 2019"));
        assertEquals(View.VISIBLE, description.findViewById(R.id.conference_description_logo).getVisibility());
    }

    @Test
    public void congressDatesWithoutATimeAreShownWhole() {
        Conference icu = TestSupport.downloadCongress(101);
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                org.robolectric.RuntimeEnvironment.getApplication().getDatabasePath("icu2019").getPath(), null,
                android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        // Overwrites the stored dates with date-only strings, so the description has no time part
        // to format.
        db.execSQL("UPDATE congress SET start_date = '2019-06-03', end_date = '2019-06-05' WHERE id = 101");
        db.close();
        InboxSherlockFragmentActivity inbox = Robolectric.buildActivity(InboxSherlockFragmentActivity.class,
                new Intent().putExtra(MainDrawerActivity.congressKeyExtra, icu.getSequence())).setup().get();
        shadowOf(inbox).clickMenuItem(R.id.menuCongressInfo);
        CongressDescriptionListView info = TestSupport.startNext(inbox);
        TestSupport.waitFor(() -> info.findViewById(R.id.congress_description_scrollview).getVisibility() == View.VISIBLE);
        // The dates show exactly as stored, joined by " - ".
        assertEquals("Date: 2019-06-03 - 2019-06-05", ((TextView) info.findViewById(R.id.congress_description_date)).getText().toString());
    }
}
