/*
 * Adds a timed event to the device calendar, in the lowest-id calendar the user may write to, and
 * returns the new event's id.
 */
package pl.bramevex.myconf.planner.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Writes an agenda item into the device calendar: an event in the first calendar the user may
 * write to.
 */
public class CalendarHelper {

    /**
     * Inserts the event and returns its id; null when there is no start time or no writable
     * calendar. A missing end makes the event end at its start.
     */
    public static Long addEvent(String title, String location, Long start, Long end, Activity activity) {
        if (start == null) {
            return null;
        }
        ContentResolver resolver = activity.getContentResolver();
        Long calendarId = null;
        // Access level contributor or higher means events can be written there; ordering by _ID
        // makes the choice repeatable. Calendar permissions must be granted, or the provider
        // refuses the query.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                CalendarContract.Calendars._ID);
        // The resolver may return null; that path and an empty cursor both leave calendarId null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
            cursor.close();
        }
        if (calendarId == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.DTSTART, start);
        // For example, start 1000 with no end stores DTEND 1000, a zero-length event.
        values.put(CalendarContract.Events.DTEND, end != null ? end : start);
        // Start and end are absolute milliseconds; the zone only tells the calendar how to display
        // them.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        // The inserted row's URI ends in the new event id.
        return uri == null ? null : Long.parseLong(uri.getLastPathSegment());
    }
}
