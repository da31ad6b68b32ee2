/*
 * Finds what is running now for the user. It builds an IN list from the chosen conferences,
 * compares the session start and end texts against now, and attaches each session's chairs through
 * ContactStore with one extra query per row.
 */
package pl.bramevex.myconf.items.agenda;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import pl.bramevex.myconf.agenda.model.AgendaItem;
import pl.bramevex.myconf.model.ConferenceEntry;
import pl.bramevex.myconf.speakers.data.ContactStore;

/**
 * Sessions running at a moment: those of the user's conferences that started at or before it and
 * end after it.
 */
public class AgendaLoader {

    /** now is "yyyy-MM-dd HH:mm:ss"; the sessions come in start order with their chairs. */
    public static ArrayList<AgendaItem> load(FragmentActivity activity, ArrayList<ConferenceEntry> conferences, String now,
                                           SQLiteDatabase db) {
        // args holds one conference value per placeholder, followed by now twice, matching the
        // order in which the placeholders appear. Two conferences give "?, ?" and [id1, id2, now,
        // now].
        StringBuilder in = new StringBuilder();
        String[] args = new String[conferences.size() + 2];
        for (int i = 0; i < conferences.size(); i++) {
            in.append(i == 0 ? "?" : ", ?");
            args[i] = conferences.get(i).getValue();
        }
        args[conferences.size()] = now;
        args[conferences.size() + 1] = now;
        ArrayList<AgendaItem> sessions = new ArrayList<AgendaItem>();
        Cursor cursor = db.rawQuery("select s.id, c.name, s.title, s.place, s.start_date, s.end_date from session s"
                + " join conference c on c.id = s.conference_id where c.id in (" + in + ")"
                + " and s.start_date <= ? and s.end_date > ? order by s.start_date, c.ord, s.id", args);
        while (cursor.moveToNext()) {
            sessions.add(new AgendaItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), ContactStore.getChairs(cursor.getInt(0), db)));
        }
        cursor.close();
        return sessions;
    }
}
