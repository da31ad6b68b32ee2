/*
 * Runs case-folded substring searches over the congress database and turns the rows into agenda
 * and speaker models. Sessions and events are limited to one congress through their conference and
 * are paged with limit and offset. Speakers come from ContactStore.readSpeakers, which attaches
 * their roles. All three searches build their like pattern through pattern, so the same text
 * matches the same way in each.
 */
package pl.bramevex.myconf.search.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pl.bramevex.myconf.agenda.model.ChildAgendaItem;
import pl.bramevex.myconf.agenda.model.AgendaItem;
import pl.bramevex.myconf.speaker.model.Speaker;
import pl.bramevex.myconf.speakers.data.ContactStore;

/**
 * Text search in the congress database: sessions and events whose title contains the query (one
 * page of limit rows from offset), and persons whose last name followed by first name contains it.
 * Letters match without regard to case.
 */
public class SearchDao {

    /**
     * Both the title and the pattern are lowered, so "Sepsis" matches the query "SEP". Ordering by
     * start date and then id keeps pages stable: offset 20 with limit 10 returns rows 21 to 30 of
     * the same order on every call.
     */
    public static ArrayList<AgendaItem> findSessions(Context context, int congressId, String query, int offset, int limit,
                                                   SQLiteDatabase db) {
        ArrayList<AgendaItem> sessions = new ArrayList<AgendaItem>();
        Cursor cursor = db.rawQuery("select s.id, c.name, s.title, s.place, s.start_date, s.end_date from session s"
                        + " join conference c on c.id = s.conference_id where c.congress_id = ? and lower(s.title) like ?"
                        + " order by s.start_date, s.id limit ? offset ?",
                new String[]{String.valueOf(congressId), pattern(query), String.valueOf(limit), String.valueOf(offset)});
        while (cursor.moveToNext()) {
            // Each found session calls ContactStore.getChairs, a further query per row, to fill
            // its chairs sorted by last name.
            sessions.add(new AgendaItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), ContactStore.getChairs(cursor.getInt(0), db)));
        }
        cursor.close();
        return sessions;
    }

    public static ArrayList<ChildAgendaItem> findEvents(Context context, int congressId, String query, int offset,
                                                        int limit, SQLiteDatabase db) {
        ArrayList<ChildAgendaItem> events = new ArrayList<ChildAgendaItem>();
        // An event without its own place or times takes those of its session through coalesce.
        // That effective start also orders the results.
        Cursor cursor = db.rawQuery("select e.id, e.session_id, c.name, e.title, coalesce(e.place, s.place),"
                        + " coalesce(e.start_date, s.start_date), coalesce(e.end_date, s.end_date) from event e"
                        + " join session s on s.id = e.session_id join conference c on c.id = s.conference_id"
                        + " where c.congress_id = ? and lower(e.title) like ?"
                        + " order by coalesce(e.start_date, s.start_date), e.id limit ? offset ?",
                new String[]{String.valueOf(congressId), pattern(query), String.valueOf(limit), String.valueOf(offset)});
        while (cursor.moveToNext()) {
            // The last argument is null, so found events carry no persons.
            events.add(new ChildAgendaItem(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), null));
        }
        cursor.close();
        return events;
    }

    public static ArrayList<Speaker> findSpeakers(Context context, SQLiteDatabase db, String query) {
        // Without coalesce, a null first or last name would make the whole concatenation null, and
        // that person could never match. The names are joined with no separator: "Nowak" and
        // "Anna" give "nowakanna", so "wakan" matches, while "nowak anna" with a space does not.
        return ContactStore.readSpeakers(db, "select p.id, p.code, p.unique_id, p.first_name, p.last_name, p.email,"
                        + " p.biography, p.extra_info, p.photo_path, p.photo_url from person p where p.id in"
                        + " (select person_id from session_role union select person_id from event_role)"
                        + " and lower(coalesce(p.last_name, '') || coalesce(p.first_name, '')) like ?"
                        + " order by p.last_name, p.first_name",
                new String[]{pattern(query)});
    }

    /**
     * Wraps the lowered query in % on both sides for a contains match; the query must not be null.
     */
    private static String pattern(String query) {
        return "%" + query.toLowerCase() + "%";
    }
}
