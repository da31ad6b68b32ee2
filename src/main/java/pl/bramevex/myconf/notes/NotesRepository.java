/*
 * Reads every note stored for one congress in the planner database, newest timestamp first, and
 * returns them in a fresh list; an empty list means the congress has no notes.
 */
package pl.bramevex.myconf.notes;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import pl.bramevex.myconf.gson.model.notes.Note;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.planner.data.AgendaDao;

/**
 * Lists the user's notes of one congress from the app's own database.
 */
public class NotesRepository {

    public NotesRepository() {
    }

    public List<Note> loadNotes(Context context, Conference conference) {
        List<Note> notes = new ArrayList<Note>();
        Cursor cursor = AgendaDao.getPlannerDatabase(context).rawQuery(
                "select type, item_id, content, label, timestamp from note where congress_id = ? order by timestamp desc",
                new String[]{String.valueOf(conference.getSequence())});
        while (cursor.moveToNext()) {
            // Column indexes follow the select order: type, item_id, content, label, timestamp.
            notes.add(new Note(cursor.getString(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                    cursor.getLong(4)));
        }
        cursor.close();
        return notes;
    }
}
