/*
 * Queries one congress database. loadCongressInfo reads the congress row and, only when that row
 * exists, its first contact and its ordered notes, then assembles a CongressInfo. loadEntries
 * turns the congress's conferences into OrderedConference values numbered from 0. Every cursor is
 * closed in a finally block, so a failing read still releases it.
 */
package pl.bramevex.myconf.info.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pl.bramevex.myconf.contact.model.ContactInfo;
import pl.bramevex.myconf.notes.CongressNote;
import pl.bramevex.myconf.update.OrderedConference;

/**
 * Reads what a congress database says about the congress itself: its description popup (table
 * congress with its contact in congress_contact and its notes in congress_note) and the list of
 * its conferences that the app takes as the user's conferences.
 */
public class CongressInfoRepository {

    /** The congress with the given id in its own database, or null when there is none. */
    public static CongressInfo loadCongressInfo(Context context, int localId, SQLiteDatabase db) {
        CongressInfo info = null;
        // One argument array serves all three queries, because each of them filters on the same
        // congress id.
        String[] args = new String[]{String.valueOf(localId)};
        Cursor cursor = db.rawQuery("select name, start_date, end_date, logo from congress where id = ?", args);
        try {
            if (cursor.moveToFirst()) {
                ContactInfo contact = null;
                // With order by c.id and limit 1, only the contact with the lowest contact id is
                // kept when several are linked.
                Cursor contactCursor = db.rawQuery("select c.first_name, c.last_name, c.email, c.phone, c.website,"
                        + " c.address, c.company, c.fax from congress_contact cc join contact_info c on (c.id = cc.contact_id)"
                        + " where cc.congress_id = ? order by c.id limit 1", args);
                try {
                    if (contactCursor.moveToFirst()) {
                        contact = new ContactInfo(contactCursor.getString(0), contactCursor.getString(1),
                                contactCursor.getString(2), contactCursor.getString(3), contactCursor.getString(4),
                                contactCursor.getString(5), contactCursor.getString(6), contactCursor.getString(7));
                    }
                } finally {
                    contactCursor.close();
                }
                // The list is created at the first row, so a congress without notes gets null
                // rather than an empty list.
                ArrayList<CongressNote> notes = null;
                Cursor noteCursor = db.rawQuery("select title, text from congress_note where congress_id = ? order by ord, id", args);
                try {
                    while (noteCursor.moveToNext()) {
                        if (notes == null) {
                            notes = new ArrayList<CongressNote>();
                        }
                        notes.add(new CongressNote(noteCursor.getString(0), noteCursor.getString(1)));
                    }
                } finally {
                    noteCursor.close();
                }
                // Columns 0 to 3 are name, start_date, end_date and logo. The logo goes last to
                // match the constructor's parameter order.
                info = new CongressInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), contact, notes,
                        cursor.getString(3));
            }
        } finally {
            cursor.close();
        }
        return info;
    }

    /**
     * The conferences of the congress in their order: the conference id as the value and the
     * position in that order as the order (the user's conferences are kept by order, so each
     * must be distinct).
     */
    public static ArrayList<OrderedConference> loadEntries(Context context, int congressId, SQLiteDatabase db) {
        ArrayList<OrderedConference> entries = new ArrayList<OrderedConference>();
        Cursor cursor = db.rawQuery("select id from conference where congress_id = ? order by ord, id",
                new String[]{String.valueOf(congressId)});
        try {
            while (cursor.moveToNext()) {
                // The order is the list size before the add, so rows get 0, 1, 2 in query order.
                // For example, ids 7 and 5 with ord 2 and 1 give ("5", 0) then ("7", 1).
                entries.add(new OrderedConference(cursor.getString(0), entries.size()));
            }
        } finally {
            cursor.close();
        }
        return entries;
    }
}
