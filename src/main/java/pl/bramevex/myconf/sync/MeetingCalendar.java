/*
 * Wraps the calendar content provider. getCalendars lists the calendars the app may write to, and
 * addEvent, updateEvent and removeEvent act on single events by id. The id returned by addEvent is
 * what the later update and remove calls need. All three share eventValues, so the same fields are
 * written each time.
 */
package pl.bramevex.myconf.sync;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Writes B2Match meetings into the device calendar (CalendarContract) and removes them again.
 */
public class MeetingCalendar {

    /** The writable calendars of the device, or null when there are none or they cannot be read. */
    public static CalendarItem[] getCalendars(Context context) {
        Cursor cursor = null;
        try {
            // Only calendars with at least contributor access are returned, since events can be
            // inserted only there.
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME},
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                    new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
            if (cursor == null || cursor.getCount() == 0) {
                // An empty result maps to null, not to an empty array, so callers test for null
                // only.
                return null;
            }
            CalendarItem[] calendars = new CalendarItem[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                calendars[i++] = new CalendarItem(String.valueOf(cursor.getLong(0)), cursor.getString(1));
            }
            return calendars;
        } catch (SecurityException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Inserts an event into calendar calId and returns its id (null when the insert failed). */
    public static Long addEvent(Context context, int calId, Long start, Long end, String title, String location,
                                String description, String timeZone) {
        ContentValues values = eventValues(start, end, title, location, description, timeZone);
        // Only inserts set the calendar; the provider needs it together with the start time and
        // the time zone.
        values.put(CalendarContract.Events.CALENDAR_ID, calId);
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        // parseId takes the new row id from the last path segment of the returned uri.
        return uri == null ? null : ContentUris.parseId(uri);
    }

    public static void updateEvent(Context context, long eventId, Long start, Long end, String title, String location,
                                   String description, String timeZone) {
        ContentValues values = eventValues(start, end, title, location, description, timeZone);
        // No calendar id is put here, so the event stays in the calendar it was created in. Null
        // fields are written as null.
        context.getContentResolver().update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
                values, null, null);
    }

    public static void removeEvent(Context context, long eventId) {
        context.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
                null, null);
    }

    public static void deleteEvent(Context context, long eventId) {
        // Same as removeEvent.
        removeEvent(context, eventId);
    }

    private static ContentValues eventValues(Long start, Long end, String title, String location, String description,
                                             String timeZone) {
        ContentValues values = new ContentValues();
        // Start and end go in as given, milliseconds since the epoch in UTC as the provider
        // expects. A null Long is stored as null.
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
        return values;
    }
}
