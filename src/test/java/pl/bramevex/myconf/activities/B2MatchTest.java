/*
 * Tests the account dialog that the agenda opens for congress 101, and the calendar events that
 * follow from saving an account. Before each test, device installs CalendarProviderStandIn under
 * the calendar authority with one owner calendar and one read-only calendar, and grants both
 * calendar permissions. askedByAgenda and save drive the dialog the way a user would. events reads
 * back every event row so the tests can check it, and because the rows appear only after later
 * looper work, the tests poll with TestSupport.waitFor.
 */
package pl.bramevex.myconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.model.CongressPrefs;
import standin.CalendarProviderStandIn;

/** The B2Match account dialog and the sync of the user's meetings into the device calendar. */
@RunWith(RobolectricTestRunner.class)
public class B2MatchTest {

    /**
     * The application context the helpers use; its content resolver reaches the provider
     * registered in device.
     */
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Id of the owner calendar. It is the only calendar the dialog should offer and the one a
     * saved account must point at.
     */
    long personal;

    @Before
    public void device() {
        // The provider is registered before any insert, so calendar() goes through the ordinary
        // ContentResolver.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        personal = calendar("Personal", Calendars.CAL_ACCESS_OWNER);
        calendar("Holidays", Calendars.CAL_ACCESS_READ);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    long calendar(String name, int access) {
        ContentValues v = new ContentValues();
        v.put(Calendars.CALENDAR_DISPLAY_NAME, name);
        v.put(Calendars.CALENDAR_ACCESS_LEVEL, access);
        // parseId takes the trailing id of the returned row URI. A null insert result would throw
        // here.
        return ContentUris.parseId(app.getContentResolver().insert(Calendars.CONTENT_URI, v));
    }

    /** The events in the device calendar: "calendar|title|start|location|description", by id. */
    List<String> events() {
        List<String> rows = new ArrayList<>();
        // Rows are ordered by id, so positions stay the same between queries and a row can be
        // compared before and after an update.
        try (Cursor c = app.getContentResolver().query(Events.CONTENT_URI, new String[]{Events._ID, Events.CALENDAR_ID, Events.TITLE,
                Events.DTSTART, Events.EVENT_LOCATION, Events.DESCRIPTION}, null, null, Events._ID)) {
            while (c.moveToNext()) {
                // Fields are joined with |, which is why the tests split with limit -1 to keep
                // empty trailing fields; a null text column prints as null.
                rows.add(c.getLong(0) + "|" + c.getLong(1) + "|" + c.getString(2) + "|" + c.getLong(3) + "|" + c.getString(4) + "|" + c.getString(5));
            }
        }
        return rows;
    }

    /** The B2Match dialog the agenda's start asks with on icu2019 (b2match on), or null when it does not ask. */
    B2MatchAccountDialog askedByAgenda(Conference icu) {
        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(icu)).setup().get();
        // Drains every intent the agenda started until it finds the dialog's, so the agenda's
        // queue is left emptied; null means the agenda never asked.
        for (Intent next; (next = shadowOf(agenda).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(B2MatchAccountDialog.class.getName())) {
                return Robolectric.buildActivity(B2MatchAccountDialog.class, next).setup().get();
            }
        }
        return null;
    }

    /**
     * Checking the add-to-calendar box before OK is what makes the save store sync on.
     */
    static void save(B2MatchAccountDialog dialog, String userId) {
        ((EditText) dialog.findViewById(R.id.b2match_user_id)).setText(userId);
        ((CheckBox) dialog.findViewById(R.id.b2match_add_to_cal)).setChecked(true);
        dialog.findViewById(R.id.b2match_ok_button).performClick();
        // A finishing dialog shows the OK click was accepted.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void accountTypedOrScannedIsSavedWithTheCalendarAndSynced() {
        Conference icu = TestSupport.downloadCongress(101);
        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(icu)).setup().get();
        // Here the dialog must be the very first thing the agenda starts, unlike askedByAgenda,
        // which skips other intents.
        Intent ask = shadowOf(agenda).getNextStartedActivity();
        assertEquals(B2MatchAccountDialog.class.getName(), ask.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<B2MatchAccountDialog> controller =
                Robolectric.buildActivity(B2MatchAccountDialog.class, ask).setup();
        B2MatchAccountDialog dialog = controller.get();

        // only the writable calendar is offered
        Spinner calendars = dialog.findViewById(R.id.b2match_user_calendar);
        // The read-only calendar is filtered out, leaving one entry.
        assertEquals(1, calendars.getAdapter().getCount());
        assertEquals("Personal", calendars.getAdapter().getItem(0).toString());

        EditText userId = dialog.findViewById(R.id.b2match_user_id);
        // OK stays disabled for an empty id and for an id with a space. Clearing an id that was
        // valid disables it again.
        assertFalse(dialog.findViewById(R.id.b2match_ok_button).isEnabled());
        userId.setText("user42");
        userId.setText("");
        assertFalse(dialog.findViewById(R.id.b2match_ok_button).isEnabled());
        userId.setText("user 42");
        assertFalse(dialog.findViewById(R.id.b2match_ok_button).isEnabled());

        dialog.findViewById(R.id.b2match_user_id_scan).performClick();
        // The scan button starts an activity for a result. A first SCAN_RESULT with a hyphen is
        // rejected with the invalid-format toast; the second, valid one is accepted into the
        // field.
        Intent scanner = shadowOf(dialog).getNextStartedActivityForResult().intent;
        shadowOf(dialog).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "user-42"));
        assertEquals(dialog.getString(R.string.b2match_invalid_id_format), ShadowToast.getTextOfLatestToast());
        shadowOf(dialog).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "user42"));
        // The pause and resume cycle runs before the field is read, so the scanned id must survive
        // onPause and onResume.
        controller.pause().resume();
        assertEquals("user42", userId.getText().toString());
        assertTrue(dialog.findViewById(R.id.b2match_ok_button).isEnabled());

        save(dialog, "user42");
        // The account is kept in the per-congress preferences named icu2019, and user_cal_id holds
        // the calendar id as a string.
        SharedPreferences account = CongressPrefs.getCongressPrefs(app, "icu2019");
        assertEquals("user42", account.getString("user_id", null));
        assertTrue(account.getBoolean("sync", false));
        assertEquals(String.valueOf(personal), account.getString("user_cal_id", null));
        // The tracker key records that a sync was requested; the two events arrive later, hence
        // the wait.
        assertTrue(app.getSharedPreferences("b2match_tracker", Context.MODE_PRIVATE).contains("icu2019_sync_requested"));
        TestSupport.waitFor(() -> events().size() == 2);
    }

    @Test
    public void cancelAsksAgainAndDontAskStopsAsking() {
        Conference icu = TestSupport.downloadCongress(101);
        B2MatchAccountDialog dialog = askedByAgenda(icu);
        // A plain cancel closes the dialog without setting dont-ask, so the next agenda start asks
        // again.
        dialog.findViewById(R.id.b2match_cancel_button).performClick();
        assertTrue(dialog.isFinishing());
        assertFalse(CongressPrefs.isDontAsk(app, "icu2019"));

        dialog = askedByAgenda(icu);
        dialog.findViewById(R.id.b2match_cancel_dont_ask).performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(CongressPrefs.isDontAsk(app, "icu2019"));
        // Once dont-ask is set the agenda starts no dialog, so askedByAgenda returns null.
        assertNull(askedByAgenda(icu));
    }

    @Test
    public void withoutCalendarsTheSyncChoiceIsHiddenAndNotStored() {
        // With every calendar deleted before the download, the dialog has nothing to offer, so the
        // checkbox and the spinner must be GONE.
        app.getContentResolver().delete(Calendars.CONTENT_URI, null, null);
        B2MatchAccountDialog dialog = askedByAgenda(TestSupport.downloadCongress(101));
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.b2match_add_to_cal).getVisibility());
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.b2match_user_calendar).getVisibility());
        ((EditText) dialog.findViewById(R.id.b2match_user_id)).setText("user42");
        dialog.findViewById(R.id.b2match_ok_button).performClick();
        SharedPreferences account = CongressPrefs.getCongressPrefs(app, "icu2019");
        assertEquals("user42", account.getString("user_id", null));
        // The default of true makes this fail unless sync was stored, and stored as false.
        assertFalse(account.getBoolean("sync", true));
        // the meetings are still fetched for My agenda, and nothing is written to a calendar
        TestSupport.waitFor(() -> app.getSharedPreferences("b2match_tracker", Context.MODE_PRIVATE).contains("icu2019_response"));
        assertTrue(events().isEmpty());
    }

    @Test
    public void meetingsBecomeEventsAreUpdatedRemovedAndDeletedWithTheCongress() {
        Conference icu = TestSupport.downloadCongress(101);
        save(askedByAgenda(icu), "user42");
        TestSupport.waitFor(() -> events().size() == 2);
        // Tomorrow at 10:00 computed in UTC, in epoch milliseconds, so the written event start
        // must match a UTC time.
        long tomorrow10 = LocalDate.now().plusDays(1).atTime(10, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        String[] first = events().get(0).split("\\|", -1);
        assertEquals(String.valueOf(personal), first[1]);
        assertEquals("Meeting with Maria Wisniewska", first[2]);
        assertEquals(String.valueOf(tomorrow10), first[3]);
        assertEquals("Hall B7", first[4]);
        // The description is checked only at its start and end; first[5] as the message shows the
        // actual text if the check fails.
        assertTrue(first[5], first[5].startsWith("Partnering day\nMaria Wisniewska (MedTech Sp. z o.o.)") && first[5].endsWith("(from B2Match)"));
        assertTrue(events().get(1).contains("Meeting with Piotr Zielinski"));
        // and My agenda has their day (AgendaDao reads the synced answer)
        TestSupport.waitFor(() -> !pl.bramevex.myconf.planner.data.AgendaDao.getFreeEventDates(app, 0, icu).isEmpty());
        // Exactly one free date, tomorrow's, as an ISO string such as yyyy-MM-dd.
        assertEquals(List.of(LocalDate.now().plusDays(1).toString()),
                pl.bramevex.myconf.planner.data.AgendaDao.getFreeEventDates(app, 0, icu));

        // another id from Settings: m1 moved (the same event is updated), m2 gone (its event removed)
        Intent settings = new Intent(app, B2MatchAccountDialog.class).putExtra("cName", "icu2019")
                .putExtra(MainDrawerActivity.congressKeyExtra, icu.getSequence());
        // Saving user43 replaces user42, and the event set shrinks from two to one.
        save(Robolectric.buildActivity(B2MatchAccountDialog.class, settings).setup().get(), "user43");
        TestSupport.waitFor(() -> events().size() == 1);
        String[] moved = events().get(0).split("\\|", -1);
        // The same id as before shows the event was updated in place. Its start moved by 4 *
        // 3600000 = 14400000 ms, to 14:00 the same day.
        assertEquals(first[0], moved[0]);
        assertEquals(String.valueOf(tomorrow10 + 4 * 3600000L), moved[3]);
        assertEquals("Hall C9", moved[4]);

        // removing the congress asks; "yes" deletes its meetings from the calendar
        DelB2MatchQuestionDialog question = Robolectric.buildActivity(DelB2MatchQuestionDialog.class,
                new Intent(app, DelB2MatchQuestionDialog.class).putExtra("cName", "icu2019")).setup().get();
        // This button is the yes answer of the question dialog.
        question.findViewById(R.id.question_download_button).performClick();
        TestSupport.waitFor(() -> events().isEmpty());
        // The app's own record of written events for icu2019 must be emptied along with the
        // calendar.
        assertTrue(CongressPrefs.getMeetingEvents(app, "icu2019").isEmpty());
    }

    @Test
    public void okWithTheCalendarNoLongerReadableKeepsTheAccount() {
        Conference icu = TestSupport.downloadCongress(101);
        save(askedByAgenda(icu), "user42");
        // Both permissions are revoked after the save, so the dialog opened next cannot read any
        // calendar.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Intent settings = new Intent(app, B2MatchAccountDialog.class).putExtra("cName", "icu2019")
                .putExtra(MainDrawerActivity.congressKeyExtra, icu.getSequence());
        B2MatchAccountDialog dialog = Robolectric.buildActivity(B2MatchAccountDialog.class, settings).setup().get();
        // OK on the untouched dialog must still finish, and the stored user_cal_id must still
        // point at the owner calendar rather than being cleared.
        dialog.findViewById(R.id.b2match_ok_button).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(String.valueOf(personal), CongressPrefs.getCongressPrefs(app, "icu2019").getString("user_cal_id", null));
    }
}
