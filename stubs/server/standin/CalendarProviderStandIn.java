/*
 * Serves calendar and event URIs from two tables in an in-memory SQLite database. table() picks
 * the table from the URI match, and where() narrows an id URI to its row for query, update and
 * delete.
 */
package standin;

/*
 * Stand-in for the device's calendar provider (android.provider.CalendarContract, authority
 * "com.android.calendar"), which Robolectric does not have. It keeps the two tables the app uses,
 * calendars and events, with the columns the app reads and writes, in an in-memory SQLite
 * database: query, insert, update and delete on .../calendars, .../events and .../events/<id>.
 * Tests register it with Robolectric.setupContentProvider(CalendarProviderStandIn.class,
 * CalendarContract.AUTHORITY) and add the device's calendars by inserting into Calendars.CONTENT_URI.
 */

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

public class CalendarProviderStandIn extends ContentProvider {

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars", 1);
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars/#", 2);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events", 3);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events/#", 4);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table calendars (" + Calendars._ID + " integer primary key autoincrement, "
                + Calendars.CALENDAR_DISPLAY_NAME + " text, " + Calendars.CALENDAR_ACCESS_LEVEL + " integer)");
        db.execSQL("create table events (" + Events._ID + " integer primary key autoincrement, "
                + Events.CALENDAR_ID + " integer, " + Events.TITLE + " text, " + Events.EVENT_LOCATION + " text, "
                + Events.DESCRIPTION + " text, " + Events.DTSTART + " integer, " + Events.DTEND + " integer, "
                + Events.EVENT_TIMEZONE + " text)");
        return true;
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("unknown calendar uri " + uri);
        }
        return match <= 2 ? "calendars" : "events";
    }

    /** For .../<id> the row id joins the selection. */
    private static String where(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        if (match != 2 && match != 4) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") and " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any columns are accepted here; the device's provider rejects an event that lacks
        // calendar_id, dtstart, eventTimezone, and dtend or duration.
        long id = db.insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
