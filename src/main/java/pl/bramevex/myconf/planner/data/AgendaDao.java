/*
 * Keeps the user's planner (planned sessions, planned presentations, visited stands) in a private
 * database, with every row keyed by a congress sequence, and joins it with a congress's own
 * database to build the agenda. A congress name, path or database file name becomes that sequence
 * through congressSequence, which scans the loaded congresses. Day lists and agenda items read the
 * planned ids from the planner database, then bind them one per placeholder into queries on the
 * congress tables session, event and conference. Meetings parsed from a JSON answer saved in
 * preferences are then merged in, and the result is sorted by start-time text. All members are
 * static and share one cached planner connection and application context.
 */
package pl.bramevex.myconf.planner.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import pl.bramevex.myconf.agenda.model.B2BMatch;
import pl.bramevex.myconf.agenda.model.ChildAgendaItem;
import pl.bramevex.myconf.agenda.model.AgendaItem;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.gson.model.b2match.B2MatchResponse;
import pl.bramevex.myconf.gson.model.b2match.Meeting;
import pl.bramevex.myconf.gson.model.b2match.SessionGroup;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.model.ConferenceEntry;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.speakers.data.ContactStore;

/**
 * The user's planner. The app keeps it in its own database "planner.db" (sessions, presentations,
 * visited stands and notes, each row under the congress sequence), so it outlives congress
 * database downloads. In each congress database it keeps two tables of its own:
 * pending_delete (items the server removed, which the planner must drop) and planner_event
 * (the planned presentations of that congress, rebuilt by updatePlannerEvents).
 */
public class AgendaDao {

    /**
     * Values stored in pending_delete.item_type; each getPending/clearPending pair filters on one
     * of them.
     */
    private static final String STAND = "stand";
    private static final String SESSION = "session";
    private static final String PRESENTATION = "presentation";

    /**
     * One connection shared by every method; getPlannerDatabase reopens it if something closed it.
     */
    private static SQLiteDatabase plannerDatabase;
    /**
     * Set only when the planner database is opened, so addSession and removeSession, which read it
     * directly, need some earlier getPlannerDatabase call.
     */
    private static Context appContext;

    /** The app's planner database, opened (and its tables created) on first use. */
    public static synchronized SQLiteDatabase getPlannerDatabase(Context context) {
        // Runs on first use and after a close; CREATE TABLE IF NOT EXISTS leaves existing tables
        // and rows untouched on reopen.
        if (plannerDatabase == null || !plannerDatabase.isOpen()) {
            // The application context is cached rather than the caller's, so the static field
            // holds no activity.
            appContext = context.getApplicationContext();
            plannerDatabase = appContext.openOrCreateDatabase("planner.db", Context.MODE_PRIVATE, null);
            // The composite key lets the same session id live under several congresses as separate
            // rows.
            plannerDatabase.execSQL("CREATE TABLE IF NOT EXISTS planner_session (congress_id INTEGER, session_id INTEGER,"
                    + " day TEXT, PRIMARY KEY (congress_id, session_id))");
            plannerDatabase.execSQL("CREATE TABLE IF NOT EXISTS planner_presentation (congress_id INTEGER, event_id INTEGER,"
                    + " PRIMARY KEY (congress_id, event_id))");
            plannerDatabase.execSQL("CREATE TABLE IF NOT EXISTS visited_stand (congress_id INTEGER, stand_id INTEGER,"
                    + " PRIMARY KEY (congress_id, stand_id))");
            // One note per congress, item type and item id; a second write with the same three
            // values conflicts on the key.
            plannerDatabase.execSQL("CREATE TABLE IF NOT EXISTS note (congress_id INTEGER, type TEXT, item_id INTEGER,"
                    + " content TEXT, label TEXT, timestamp INTEGER, PRIMARY KEY (congress_id, type, item_id))");
        }
        return plannerDatabase;
    }

    // ---- pending deletions (congress database) ----

    public static List<Integer> getPendingStandDeletes(Context context, SQLiteDatabase db) {
        // Read from the congress database passed in; prepare runs first, so a database without
        // pending_delete yields an empty list instead of an error.
        return getPending(STAND, db);
    }

    public static List<Integer> getPendingSessionDeletes(Context context, SQLiteDatabase db) {
        return getPending(SESSION, db);
    }

    public static List<Integer> getPendingPresentationDeletes(Context context, SQLiteDatabase db) {
        return getPending(PRESENTATION, db);
    }

    public static void clearPendingStands(Context context, SQLiteDatabase db) {
        // Removes only rows of this type; the other types stay until their own clear call.
        clearPending(STAND, db);
    }

    public static void clearPendingSessions(Context context, SQLiteDatabase db) {
        clearPending(SESSION, db);
    }

    public static void clearPendingPresentations(Context context, SQLiteDatabase db) {
        clearPending(PRESENTATION, db);
    }

    // ---- planner rows by congress sequence ----

    public static boolean deleteStand(int congressId, Integer standId, Context context) {
        // True when a row was deleted; standId must not be null, since it is unboxed into delete's
        // int parameter.
        return delete("visited_stand", "stand_id", congressId, standId, context);
    }

    public static boolean deleteSession(int congressId, Integer sessionId, Context context) {
        return delete("planner_session", "session_id", congressId, sessionId, context);
    }

    public static boolean deletePresentation(int congressId, Integer eventId, Context context) {
        return delete("planner_presentation", "event_id", congressId, eventId, context);
    }

    public static Integer[] getStandIds(int congressId, Context context) {
        // Ids come back ascending (getIds orders by the column); an unknown congress gives an
        // empty array.
        return getIds("visited_stand", "stand_id", congressId, context);
    }

    public static Integer[] getSessionIds(int congressId, Context context) {
        return getIds("planner_session", "session_id", congressId, context);
    }

    public static Integer[] getPresentationIds(int congressId, Context context) {
        return getIds("planner_presentation", "event_id", congressId, context);
    }

    /** Marks the stand visited; false when it already was. */
    public static boolean saveStand(int congressSeq, int standId, Context context) {
        // Under CONFLICT_IGNORE an existing (congress, stand) pair makes insertWithOnConflict
        // return -1, which is how "already visited" becomes false.
        ContentValues values = new ContentValues();
        values.put("congress_id", congressSeq);
        values.put("stand_id", standId);
        return getPlannerDatabase(context).insertWithOnConflict("visited_stand", null, values,
                SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /** Puts the session into the planner of the congress named congressName, with its day. */
    public static boolean addSession(String congressName, int sessionId, String sessionDay) {
        ContentValues values = new ContentValues();
        // An unknown name maps to -1, and the row is still stored under that key.
        values.put("congress_id", congressSequence(appContext, congressName));
        values.put("session_id", sessionId);
        values.put("day", sessionDay);
        // CONFLICT_REPLACE rewrites an existing row, so adding a session again updates its day and
        // still returns true.
        return getPlannerDatabase(appContext).insertWithOnConflict("planner_session", null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public static boolean removeSession(String congressName, int sessionId, String sessionDay) {
        // Matches only on congress sequence and session id.
        return delete("planner_session", "session_id", congressSequence(appContext, congressName), sessionId, appContext);
    }

    public static boolean isSessionAdded(Context context, int sessionId, String congressName) {
        // Resolves the name to a sequence first; an unknown name looks under -1.
        return contains("planner_session", "session_id", congressSequence(context, congressName), sessionId, context);
    }

    public static boolean isInAgenda(Context context, int eventId, int congressId) {
        return contains("planner_presentation", "event_id", congressId, eventId, context);
    }

    /**
     * Puts the event into the planner of the congress with this key (its path); true when it is
     * in the planner now.
     */
    public static boolean addToPlanner(String congressKey, int eventId, Context context) {
        ContentValues values = new ContentValues();
        values.put("congress_id", congressSequence(context, congressKey));
        values.put("event_id", eventId);
        getPlannerDatabase(context).insertWithOnConflict("planner_presentation", null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        // Checked afterwards because an ignored duplicate makes the insert return -1 even though
        // the event is planned; the result is true whether the event was just added or already
        // there.
        return contains("planner_presentation", "event_id", congressSequence(context, congressKey), eventId, context);
    }

    /** Takes the event out of the planner of the congress with this key; true when it was there. */
    public static boolean removeFromPlanner(String congressKey, int eventId, Context context) {
        return delete("planner_presentation", "event_id", congressSequence(context, congressKey), eventId, context);
    }

    // ---- planner views on a congress database ----

    public static boolean tableExists(String table, Context context, SQLiteDatabase db) {
        // sqlite_master lists the schema objects of db; any row with this name and type 'table'
        // means it exists.
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table' and name = ?", new String[]{table});
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * Drops from the planner of this database's congress the sessions and presentations the
     * database no longer has; returns how many sessions were dropped.
     */
    public static int removeOldSessions(Context context, SQLiteDatabase db) {
        // Creates pending_delete and planner_event in this database; updatePlannerEvents relies on
        // that, since it never calls prepare.
        prepare(db);
        // The database file name, with folders stripped, must equal a loaded congress's path or
        // name; otherwise the sequence is -1 and no planner rows match.
        int congressId = congressSequence(context, new File(db.getPath()).getName());
        int removed = 0;
        for (Integer id : getSessionIds(congressId, context)) {
            // Each planned session whose id is gone from the session table is deleted and counted.
            if (!exists("select id from session where id = ?", id, db)) {
                delete("planner_session", "session_id", congressId, id, context);
                removed++;
            }
        }
        for (Integer id : getPresentationIds(congressId, context)) {
            // Presentations gone from the event table are dropped too, but not added to the
            // returned count.
            if (!exists("select id from event where id = ?", id, db)) {
                delete("planner_presentation", "event_id", congressId, id, context);
            }
        }
        return removed;
    }

    /** Rebuilds planner_event from the planned presentations of this database's congress. */
    public static void updatePlannerEvents(Context context, SQLiteDatabase db) {
        int congressId = congressSequence(context, new File(db.getPath()).getName());
        // Full rebuild: clearing first makes planner_event mirror exactly this congress's
        // planner_presentation rows. The table must exist, so prepare must already have run on
        // this database (removeOldSessions or a pending-delete call).
        db.delete("planner_event", null, null);
        for (Integer id : getPresentationIds(congressId, context)) {
            ContentValues values = new ContentValues();
            values.put("event_id", id);
            // event_id is the primary key, and the ids are distinct because they form part of the
            // planner table's key, so these inserts do not collide.
            db.insert("planner_event", null, values);
        }
    }

    /** The days ("yyyy-MM-dd") of the planned sessions, ascending; null when there are none. */
    public static ArrayList<String> getSessionDates(Context context, int congressId, int userId, SQLiteDatabase db) {
        Integer[] ids = getSessionIds(congressId, context);
        ArrayList<String> days = new ArrayList<String>();
        if (ids.length > 0) {
            // One "?" per planned id. substr(…, 1, 10) keeps the date part of "yyyy-MM-dd
            // HH:mm:ss", and that format sorts as text in time order, so distinct plus order by
            // gives each day once, ascending.
            Cursor cursor = db.rawQuery("select distinct substr(start_date, 1, 10) as day from session where id in ("
                    + placeholders(ids.length) + ") and start_date is not null order by day", toArgs(ids));
            while (cursor.moveToNext()) {
                days.add(cursor.getString(0));
            }
            cursor.close();
        }
        // Callers must handle null here, not an empty list.
        return days.isEmpty() ? null : days;
    }

    /** The days ("yyyy-MM-dd") of the presentations in planner_event, ascending; null when there are none. */
    public static ArrayList<String> getPlannerEventDates(Context context, int congressId, int userId, SQLiteDatabase db) {
        ArrayList<String> days = new ArrayList<String>();
        // Reads planner_event only, so it reflects the planner as of the last updatePlannerEvents.
        // A presentation with no start of its own takes its session's start. The inner joins drop
        // planner_event rows whose event or session is missing.
        Cursor cursor = db.rawQuery("select distinct substr(coalesce(e.start_date, s.start_date), 1, 10) as day"
                + " from planner_event pe join event e on e.id = pe.event_id join session s on s.id = e.session_id"
                + " where coalesce(e.start_date, s.start_date) is not null order by day", new String[0]);
        while (cursor.moveToNext()) {
            days.add(cursor.getString(0));
        }
        cursor.close();
        return days.isEmpty() ? null : days;
    }

    /** The days of the user's B2Match meetings of the congress, ascending. */
    public static ArrayList<String> getFreeEventDates(Context context, int userId, Conference conference) {
        ArrayList<String> days = new ArrayList<String>();
        for (B2BMatch match : getMatches(context, conference)) {
            // getStartTime is built in getMatches as "yyyy-MM-dd HH:mm:ss", so the first ten
            // characters are the day.
            String day = match.getStartTime().substring(0, 10);
            if (!days.contains(day)) {
                days.add(day);
            }
        }
        // Text order of "yyyy-MM-dd" is date order; unlike the two methods above, no meetings
        // gives an empty list, not null.
        Collections.sort(days);
        return days;
    }

    /**
     * One day of the user's agenda: the planned sessions and presentations of the congress (uid is
     * its id in the database, congressSeq its planner key) and the user's B2Match meetings of
     * that day, in time order.
     */
    public static ArrayList<AgendaItem> getAgendaItems(Context context, int uid, int congressSeq, String pageDate,
                                                     SQLiteDatabase db, Conference conference) {
        ArrayList<AgendaItem> items = new ArrayList<AgendaItem>();
        Integer[] ids = getSessionIds(congressSeq, context);
        if (ids.length > 0) {
            // The argument order must follow the SQL: first the ids for the placeholders, then
            // pageDate for the day test, then uid for c.congress_id.
            String[] args = new String[ids.length + 2];
            System.arraycopy(toArgs(ids), 0, args, 0, ids.length);
            args[ids.length] = pageDate;
            args[ids.length + 1] = String.valueOf(uid);
            Cursor cursor = db.rawQuery("select s.id, c.name, s.title, s.place, s.start_date, s.end_date from session s"
                    + " join conference c on c.id = s.conference_id where s.id in (" + placeholders(ids.length) + ")"
                    + " and substr(s.start_date, 1, 10) = ? and c.congress_id = ?", args);
            while (cursor.moveToNext()) {
                items.add(new AgendaItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), ContactStore.getChairs(cursor.getInt(0), db)));
            }
            cursor.close();
        }
        Integer[] eventIds = getPresentationIds(congressSeq, context);
        if (eventIds.length > 0) {
            String[] args = new String[eventIds.length + 2];
            System.arraycopy(toArgs(eventIds), 0, args, 0, eventIds.length);
            args[eventIds.length] = pageDate;
            args[eventIds.length + 1] = String.valueOf(uid);
            // Each of place, start and end falls back to the session's value when the event has
            // none, and the day test uses that same fallback start.
            Cursor cursor = db.rawQuery("select e.id, e.session_id, c.name, e.title, coalesce(e.place, s.place),"
                    + " coalesce(e.start_date, s.start_date), coalesce(e.end_date, s.end_date) from event e"
                    + " join session s on s.id = e.session_id join conference c on c.id = s.conference_id"
                    + " where e.id in (" + placeholders(eventIds.length) + ")"
                    + " and substr(coalesce(e.start_date, s.start_date), 1, 10) = ? and c.congress_id = ?", args);
            while (cursor.moveToNext()) {
                items.add(new ChildAgendaItem(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), null));
            }
            cursor.close();
        }
        for (B2BMatch match : getMatches(context, conference)) {
            // A prefix test against the "yyyy-MM-dd HH:mm:ss" start, so pageDate must be a
            // "yyyy-MM-dd" day.
            if (match.getStartTime().startsWith(pageDate)) {
                items.add(match);
            }
        }
        // Collections.sort is stable, so items with equal start text keep the order they were
        // added in: sessions, then presentations, then meetings.
        Collections.sort(items, new Comparator<AgendaItem>() {
            @Override
            public int compare(AgendaItem a, AgendaItem b) {
                // A missing start counts as the empty string, which sorts before every real start.
                String x = a.getStartTime() == null ? "" : a.getStartTime();
                String y = b.getStartTime() == null ? "" : b.getStartTime();
                return x.compareTo(y);
            }
        });
        return items;
    }

    /** Start and end ("yyyy-MM-dd HH:mm:ss") of the session, null when there is no such session. */
    public static String[] getDefaultDates(Context context, int sessionId, SQLiteDatabase db) {
        String[] dates = null;
        Cursor cursor = db.rawQuery("select start_date, end_date from session where id = ?",
                new String[]{String.valueOf(sessionId)});
        // Only the first row is read; no matching session leaves dates null.
        if (cursor.moveToFirst()) {
            dates = new String[]{cursor.getString(0), cursor.getString(1)};
        }
        cursor.close();
        return dates;
    }

    public static boolean hasFeature(String name, Context context, SQLiteDatabase db) {
        // The feature table must exist in db, or rawQuery throws an SQLiteException.
        Cursor cursor = db.rawQuery("select name from feature where name = ?", new String[]{name});
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * Whether the session may go into the planner: its conference id when the session exists and
     * its conference is one of the user's conferences (any, when the user has none chosen), else -1.
     */
    public static int selectSessions(Context context, int sessionId, ArrayList<ConferenceEntry> conferences,
                                     SQLiteDatabase db) {
        int result = -1;
        Cursor cursor = db.rawQuery("select conference_id from session where id = ?", new String[]{String.valueOf(sessionId)});
        if (cursor.moveToFirst()) {
            int conferenceId = cursor.getInt(0);
            // Null or an empty list means no filter, so any existing session qualifies.
            if (conferences == null || conferences.isEmpty()) {
                result = conferenceId;
            } else {
                for (ConferenceEntry entry : conferences) {
                    // Entries hold the conference id as text; for example, conference 7 matches an
                    // entry whose value is "7".
                    if (String.valueOf(conferenceId).equals(entry.getValue())) {
                        result = conferenceId;
                    }
                }
            }
        }
        cursor.close();
        return result;
    }

    // ---- helpers ----

    /** Creates the planner's own tables of a congress database. */
    private static void prepare(SQLiteDatabase db) {
        // pending_delete has no key, so the same id may be listed more than once; planner_event
        // allows one row per event.
        db.execSQL("CREATE TABLE IF NOT EXISTS pending_delete (item_type TEXT, item_id INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS planner_event (event_id INTEGER PRIMARY KEY)");
    }

    private static List<Integer> getPending(String type, SQLiteDatabase db) {
        prepare(db);
        List<Integer> ids = new ArrayList<Integer>();
        Cursor cursor = db.rawQuery("select item_id from pending_delete where item_type = ?", new String[]{type});
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
        return ids;
    }

    private static void clearPending(String type, SQLiteDatabase db) {
        prepare(db);
        db.delete("pending_delete", "item_type = ?", new String[]{type});
    }

    private static boolean delete(String table, String column, int congressId, int id, Context context) {
        // Table and column are pasted into the SQL; in this class they are always literals from
        // the callers. Ids are bound as arguments.
        return getPlannerDatabase(context).delete(table, "congress_id = ? and " + column + " = ?",
                new String[]{String.valueOf(congressId), String.valueOf(id)}) > 0;
    }

    private static boolean contains(String table, String column, int congressId, int id, Context context) {
        Cursor cursor = getPlannerDatabase(context).rawQuery("select " + column + " from " + table
                        + " where congress_id = ? and " + column + " = ?",
                new String[]{String.valueOf(congressId), String.valueOf(id)});
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    private static Integer[] getIds(String table, String column, int congressId, Context context) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        Cursor cursor = getPlannerDatabase(context).rawQuery("select " + column + " from " + table
                + " where congress_id = ? order by " + column, new String[]{String.valueOf(congressId)});
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
        return ids.toArray(new Integer[ids.size()]);
    }

    private static boolean exists(String query, int id, SQLiteDatabase db) {
        // The query must contain exactly one placeholder, which receives the id.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /** The sequence of the loaded congress whose path or name is key; -1 when none is. */
    private static int congressSequence(Context context, String key) {
        // The first congress whose path or name equals key wins; a null key always gives -1.
        for (Map.Entry<Integer, Congress> entry : CongressPrefs.loadLoadedCongresses(context).entrySet()) {
            if (key != null && (key.equals(entry.getValue().getPath()) || key.equals(entry.getValue().getName()))) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * The user's B2Match meetings of the congress from the last answer the tracker saved (under the
     * congress path), each with its begin and end as "yyyy-MM-dd HH:mm:ss" wall time.
     */
    private static ArrayList<B2BMatch> getMatches(Context context, Conference conference) {
        ArrayList<B2BMatch> matches = new ArrayList<B2BMatch>();
        // Written elsewhere under the congress path followed by "_response"; nothing stored gives
        // an empty list.
        String json = context.getSharedPreferences("b2match_tracker", Context.MODE_PRIVATE)
                .getString(conference.getCongress().getPath() + "_response", null);
        if (json == null) {
            return matches;
        }
        B2MatchResponse response = new Gson().fromJson(json, B2MatchResponse.class);
        // A null answer or one without session groups gives no meetings.
        if (response == null || response.getSession_groups() == null) {
            return matches;
        }
        for (Map.Entry<String, SessionGroup> group : response.getSession_groups().entrySet()) {
            if (group.getValue().getSessions() == null) {
                continue;
            }
            for (pl.bramevex.myconf.gson.model.b2match.Session session : group.getValue().getSessions()) {
                if (session.getMeetings() == null) {
                    continue;
                }
                for (Meeting meeting : session.getMeetings()) {
                    // Meetings with a begin or end shorter than 19 characters are skipped, which
                    // keeps the substrings in range. Characters 0-9 (date) and 11-18 (time) are
                    // joined with a space, so "YYYY-MM-DDThh:mm:ss+zz" becomes "YYYY-MM-DD
                    // hh:mm:ss". The character at index 10 and anything after the seconds, such as
                    // an offset, are dropped rather than converted.
                    if (meeting.getBegin() != null && meeting.getBegin().length() >= 19 && meeting.getEnd() != null
                            && meeting.getEnd().length() >= 19) {
                        matches.add(new B2BMatch(meeting, session.getTitle(), group.getKey(),
                                meeting.getBegin().substring(0, 10) + " " + meeting.getBegin().substring(11, 19),
                                meeting.getEnd().substring(0, 10) + " " + meeting.getEnd().substring(11, 19)));
                    }
                }
            }
        }
        return matches;
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // For example, count 3 gives "?, ?, ?"; callers only call this with a positive count.
            builder.append(i == 0 ? "?" : ", ?");
        }
        return builder.toString();
    }

    private static String[] toArgs(Integer[] ids) {
        // Same order as ids, so each value lines up with its "?" from placeholders.
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        return args;
    }
}
