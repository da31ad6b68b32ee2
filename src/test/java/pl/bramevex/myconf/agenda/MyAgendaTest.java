/*
 * Drives the personal agenda page of the agenda screen under Robolectric at a tall screen
 * qualifier, against a congress downloaded through TestSupport and a planner filled through
 * AgendaDao. plan() seeds the planner before any screen opens, so the agenda finds the entries
 * when it loads. day() blocks until the day list shows exactly four rows, and tap() builds on it:
 * it opens one row's detail fragment, then presses back so the next tap starts from the list
 * again. The tests cover listing and opening each kind of item, the empty text, removal of items
 * named in pending_delete, and rows the adapter reuses.
 */
package pl.bramevex.myconf.agenda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CalendarContract;
import android.view.KeyEvent;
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

import java.time.LocalDate;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.B2MatchAccountDialog;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.planner.data.AgendaDao;
import standin.CalendarProviderStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MyAgendaTest {

    final Context app = RuntimeEnvironment.getApplication();
    /**
     * ISO yyyy-MM-dd text one day after the machine's current date, so the seeded sessions are
     * dated relative to when the suite runs rather than to a fixed day.
     */
    final String tomorrow = LocalDate.now().plusDays(1).toString();

    /** Planner of icu2019: session 8 and its presentation 16 (both tomorrow) and a session the programme no longer has. */
    Conference plan() {
        Conference icu = TestSupport.downloadCongress(101);
        // Called only for its effect and before the writes below; its return value is discarded.
        AgendaDao.getPlannerDatabase(app);
        AgendaDao.addSession("icu2019", 8, tomorrow);
        // Session 999 is the one the first test expects the agenda to drop, which produces the "1
        // removed session" toast and leaves only session 8 in the planner.
        AgendaDao.addSession("icu2019", 999, tomorrow);
        // Unlike addSession, this call takes the application context as well as the congress id.
        AgendaDao.addToPlanner("icu2019", 16, app);
        return icu;
    }

    ListView day(AgendaSherlockFragmentActivity agenda) {
        // The checks are ordered so each one guards the next against null. The count of 4 fits
        // both callers: session, presentation, partnering day and meeting in the first test, and
        // sessions 8 and 10 with presentations 16 and 17 in the last. A day with any other number
        // of rows would never satisfy this wait.
        TestSupport.waitFor(() -> {
            MyAgendaDayFragment day = AgendaScreens.shown(agenda.getSupportFragmentManager(), MyAgendaDayFragment.class);
            return day != null && day.listView != null && day.listView.getVisibility() == View.VISIBLE && day.listView.getAdapter() != null && day.listView.getAdapter().getCount() == 4;
        });
        return AgendaScreens.shown(agenda.getSupportFragmentManager(), MyAgendaDayFragment.class).listView;
    }

    <T extends android.support.v4.app.Fragment> T tap(AgendaSherlockFragmentActivity agenda, int position, Class<T> opens) {
        ListView list = day(agenda);
        // getChildAt counts laid-out children, so the index matches the adapter position only
        // while the first row sits at the top of the list.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        TestSupport.waitFor(() -> AgendaScreens.shown(agenda.getSupportFragmentManager(), opens) != null);
        T shown = AgendaScreens.shown(agenda.getSupportFragmentManager(), opens);
        // Back pops the detail fragment so the next day() call finds the list again; the reference
        // to the detail was taken just before this.
        agenda.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return shown;
    }

    @Test
    public void myAgendaListsSessionsPresentationsAndMeetingsAndOpensEach() {
        Conference icu = plan();
        // The calendar provider class is registered under the calendar authority and both calendar
        // permissions are granted before the agenda opens.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        AgendaSherlockFragmentActivity agenda = AgendaScreens.open(icu);
        // Opening the agenda starts the B2Match account activity. The test builds it from that
        // intent, enters a user id and confirms, then waits until the "b2match_tracker"
        // preferences hold "icu2019_response".
        Intent ask = shadowOf(agenda).getNextStartedActivity();
        B2MatchAccountDialog account = Robolectric.buildActivity(B2MatchAccountDialog.class, ask).setup().get();
        ((EditText) account.findViewById(R.id.b2match_user_id)).setText("user42");
        account.findViewById(R.id.b2match_ok_button).performClick();
        TestSupport.waitFor(() -> app.getSharedPreferences("b2match_tracker", Context.MODE_PRIVATE).contains("icu2019_response"));

        // Navigation item 2 is the personal agenda page; the empty-text test selects the same
        // index.
        agenda.getSupportActionBar().setSelectedNavigationItem(2);
        ListView list = day(agenda);
        List<String> texts = TestSupport.texts(list);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Acute Kidney Injury",
                "Biomarkers of acute kidney injury", "Partnering day (B2Match)", "Meeting with Maria Wisniewska", "MedTech Sp. z o.o.")));
        // The toast reports one removed session, which is session 999, and the planner afterwards
        // holds session 8 alone.
        assertEquals("1 " + app.getString(R.string.myagenda_removed_session), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new Integer[]{8}, AgendaDao.getSessionIds(icu.getSequence(), app));

        // Rows are in time order, so positions 0, 1 and 2 open session 8, presentation 16 and the
        // meeting.
        assertEquals(8, tap(agenda, 0, SessionDescriptionFragment.class).sessionId);
        assertEquals(16, tap(agenda, 1, EventDescriptionFragment.class).eventId);
        MeetingDescriptionFragment meeting = tap(agenda, 2, MeetingDescriptionFragment.class);
        assertTrue(TestSupport.texts(meeting.getView()).toString().contains("Maria Wisniewska"));
    }

    @Test
    public void nothingPlannedShowsTheEmptyText() {
        // Congress 103 gets no planner entries, so the pager fragment shows its empty text and
        // hides the pager container.
        AgendaSherlockFragmentActivity agenda = AgendaScreens.open(TestSupport.downloadCongress(103));
        agenda.getSupportActionBar().setSelectedNavigationItem(2);
        TestSupport.waitFor(() -> {
            AgendaPagerFragment f = AgendaScreens.shown(agenda.getSupportFragmentManager(), AgendaPagerFragment.class);
            return f != null && f.emptyText != null && f.emptyText.getVisibility() == View.VISIBLE;
        });
        AgendaPagerFragment myAgenda = AgendaScreens.shown(agenda.getSupportFragmentManager(), AgendaPagerFragment.class);
        assertEquals(app.getString(R.string.myagenda_empty), myAgenda.emptyText.getText().toString());
        assertEquals(View.GONE, myAgenda.pagerContainer.getVisibility());
    }

    @Test
    public void itemsTheUpdateDroppedLeaveThePlanner() {
        Conference icu = plan();
        // Stand 1 is saved so that each of the three item types named in pending_delete has a
        // planner entry to lose.
        AgendaDao.saveStand(icu.getSequence(), 1, app);
        // the updated congress data names what it no longer holds
        SQLiteDatabase db = DatabaseHelper.getInstance(app, "icu2019").getDatabase();
        // The table is created only if absent before the three rows go in; the helper is closed
        // once the SQL is done, as elsewhere in these tests.
        db.execSQL("CREATE TABLE IF NOT EXISTS pending_delete (item_type TEXT, item_id INTEGER)");
        db.execSQL("INSERT INTO pending_delete VALUES ('session', 8), ('presentation', 16), ('stand', 1)");
        DatabaseHelper.getInstance(app, "icu2019").close();

        AgendaScreens.open(icu);
        // Session 999 is not named in pending_delete, so it is the only session expected to
        // remain; both pending lists must also be empty once the deletes are applied.
        TestSupport.waitFor(() -> AgendaDao.getStandIds(icu.getSequence(), app).length == 0
                && AgendaDao.getPresentationIds(icu.getSequence(), app).length == 0);
        assertArrayEquals(new Integer[]{999}, AgendaDao.getSessionIds(icu.getSequence(), app));
        SQLiteDatabase after = DatabaseHelper.getInstance(app, "icu2019").getDatabase();
        assertTrue(AgendaDao.getPendingSessionDeletes(app, after).isEmpty());
        assertTrue(AgendaDao.getPendingStandDeletes(app, after).isEmpty());
        DatabaseHelper.getInstance(app, "icu2019").close();
    }

    @Test
    public void aReusedRowShowsNoPlaceOrTitleOfTheItemItShowedBefore() {
        Conference icu = plan();
        AgendaDao.addSession("icu2019", 10, tomorrow);
        AgendaDao.addToPlanner("icu2019", 17, app);
        SQLiteDatabase db = DatabaseHelper.getInstance(app, "icu2019").getDatabase();
        // Session 10 loses its place and presentation 17 its title, so their rows have nothing of
        // their own to write into those fields.
        db.execSQL("UPDATE session SET place = NULL WHERE id = 10");
        db.execSQL("UPDATE event SET title = NULL WHERE id = 17");
        DatabaseHelper.getInstance(app, "icu2019").close();
        AgendaSherlockFragmentActivity agenda = AgendaScreens.open(icu);
        agenda.getSupportActionBar().setSelectedNavigationItem(2);
        ListView list = day(agenda);
        // in time order: session 8 (Hall A), presentation 16, session 10 (no place), presentation 17 (no title)
        View session = list.getAdapter().getView(0, null, list);
        assertTrue(TestSupport.texts(session).toString(), TestSupport.texts(session).contains("Location: Hall A"));
        List<String> reused = TestSupport.texts(list.getAdapter().getView(2, session, list));
        assertTrue(reused.toString(), reused.contains("ECMO Hands-on") && !reused.contains("Location: Hall A"));
        // The same check for presentations: the fresh row for 16 is reused for 17, which has no
        // title.
        View presentation = list.getAdapter().getView(1, null, list);
        assertTrue(TestSupport.texts(presentation).contains("Biomarkers of acute kidney injury"));
        reused = TestSupport.texts(list.getAdapter().getView(3, presentation, list));
        assertFalse(reused.toString(), reused.contains("Biomarkers of acute kidney injury"));
    }
}
