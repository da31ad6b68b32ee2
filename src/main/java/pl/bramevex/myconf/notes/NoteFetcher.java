/*
 * Keeps each note keyed by congress sequence, note type and item id in the planner database
 * obtained from AgendaDao. fetch reads that key, save writes all columns, and deleteNote removes
 * the row. The class holds no state, so one instance can serve any conference.
 */
package pl.bramevex.myconf.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.bramevex.myconf.gson.model.notes.Note;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.planner.data.AgendaDao;

/**
 * Reads, writes and deletes the user's notes in the app's own database (table note, one row per
 * congress, type and item id).
 */
public class NoteFetcher {

    public NoteFetcher() {
    }

    /** The stored note, or null when the item has none. */
    public Note fetch(Context context, String type, int id, Conference conference) {
        SQLiteDatabase db = AgendaDao.getPlannerDatabase(context);
        Note note = null;
        Cursor cursor = db.rawQuery("select content, label, timestamp from note where congress_id = ? and type = ? and item_id = ?",
                new String[]{String.valueOf(conference.getSequence()), type, String.valueOf(id)});
        // Only the first matching row is read; with no row the method returns null rather than an
        // empty note.
        if (cursor.moveToFirst()) {
            // Type and id come from the arguments, not from the cursor; only content, label and
            // timestamp are read from the row.
            note = new Note(type, id, cursor.getString(0), cursor.getString(1), cursor.getLong(2));
        }
        cursor.close();
        return note;
    }

    public void save(Context context, Conference conference, Note note) {
        SQLiteDatabase db = AgendaDao.getPlannerDatabase(context);
        ContentValues values = new ContentValues();
        values.put("congress_id", conference.getSequence());
        values.put("type", note.getType());
        values.put("item_id", note.getId());
        values.put("content", note.getContent());
        values.put("label", note.getLabel());
        values.put("timestamp", note.getTimestamp());
        // When the new row conflicts with an existing one, CONFLICT_REPLACE deletes the old row
        // and inserts this one, so save also serves for editing a note.
        db.insertWithOnConflict("note", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveNote(Context context, Conference conference, Note note) {
        save(context, conference, note);
    }

    public void deleteNote(Context context, Conference conference, Note note) {
        SQLiteDatabase db = AgendaDao.getPlannerDatabase(context);
        // Matches on the same three columns as fetch. The note's content, label and timestamp play
        // no part, and deleting an absent note changes nothing.
        db.delete("note", "congress_id = ? and type = ? and item_id = ?",
                new String[]{String.valueOf(conference.getSequence()), note.getType(), String.valueOf(note.getId())});
    }
}
