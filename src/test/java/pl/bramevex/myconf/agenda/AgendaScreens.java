/*
 * Helpers shared by the agenda tests. They build the agenda activity of a congress, find a visible
 * fragment by class anywhere in the fragment tree, and check visible text. They also prepare and
 * read the device calendar through the CalendarProviderStandIn provider, registered under the
 * calendar authority.
 */
package pl.bramevex.myconf.agenda;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.model.Conference;
import standin.CalendarProviderStandIn;

/** The agenda tests' shared steps: the agenda screen of a downloaded congress, the fragment it shows, the device calendar. */
final class AgendaScreens {

    private AgendaScreens() {
    }

    /**
     * setup creates, starts and resumes the activity before it is returned.
     */
    static AgendaSherlockFragmentActivity open(Conference congress) {
        return Robolectric.buildActivity(AgendaSherlockFragmentActivity.class, TestSupport.agendaIntent(congress)).setup().get();
    }

    /** The visible (added, not detached) fragment of this class, searching child managers too; null when none. */
    static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Null, detached and unadded fragments are skipped together with their children. The
            // search is depth first in list order, so a fragment's children are searched before
            // its later siblings, and the first match wins.
            if (f == null || f.isDetached() || !f.isAdded()) {
                continue;
            }
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = shown(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static boolean shows(AgendaSherlockFragmentActivity activity, String text) {
        // texts gives a list, so the text must equal one whole value on screen, not just part of
        // one.
        return TestSupport.texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The device's calendar with one calendar the user owns ("Personal"), the calendar permissions granted. */
    static void personalCalendar(Context app) {
        // The provider is registered so that resolver calls on the calendar authority reach it,
        // and both calendar permissions are granted so that the app's permission checks pass.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Personal");
        // Owner access marks the calendar as one the user can write events to, with Personal as
        // its display name.
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
    }

    /** The titles of the device calendar's events. */
    static List<String> calendarTitles(Context app) {
        List<String> titles = new ArrayList<>();
        // Only the title column is projected, so column 0 is the title; try-with-resources closes
        // the cursor.
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE}, null, null, null)) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }
}
