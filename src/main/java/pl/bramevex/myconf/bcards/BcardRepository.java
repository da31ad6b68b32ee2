/*
 * Every method opens the database through open(), which also creates the table, and closes it
 * before returning. No connection is held between calls, and callers need no setup order. Cards
 * are stored as the vCard text originally scanned and are parsed back into BusinessCard on each
 * read.
 */
package pl.bramevex.myconf.bcards;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.gson.model.bcards.BCardParseException;
import pl.bramevex.myconf.gson.model.bcards.BusinessCard;
import pl.bramevex.myconf.model.Conference;

/**
 * The business cards the user scanned at a congress: table bcard of the app's own database
 * "bcards.db" (created here when missing), one row per card with the scanned vCard text, kept per
 * congress sequence so that a congress data update leaves them in place.
 */
public class BcardRepository {

    private static final String DATABASE_NAME = "bcards.db";

    /** Business cards are offered when the congress parameter "bcards" is "true". */
    public static boolean isEnabled(Context context, Conference conference) {
        HashMap<String, String> params = conference.getCongress().getParams();
        // A congress with no params counts as disabled, as does any value other than exactly
        // "true", such as "TRUE".
        return params != null && "true".equals(params.get("bcards"));
    }

    /** The cards of the congress in the order they were added. */
    public List<BusinessCard> getCards(FragmentActivity activity, Conference conference) {
        List<BusinessCard> cards = new ArrayList<BusinessCard>();
        SQLiteDatabase db = open(activity);
        try {
            // The sequence is passed as a bind argument; ordering by the autoincrement id gives
            // insertion order.
            Cursor cursor = db.rawQuery("select vcard from bcard where congress_seq = ? order by id",
                    new String[]{String.valueOf(conference.getSequence())});
            // The cursor and the database are closed in nested finally blocks, so both close even
            // when a read or parse throws something other than BCardParseException.
            try {
                while (cursor.moveToNext()) {
                    try {
                        cards.add(new BusinessCard(cursor.getString(0)));
                    } catch (BCardParseException e) {
                        // only parsed cards are stored, so this is a damaged row: leave it out
                        Logger.error("BcardRepository", e.getMessage());
                    }
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return cards;
    }

    public void addCard(Context context, Conference conference, BusinessCard card) {
        SQLiteDatabase db = open(context);
        try {
            // There is no duplicate check: scanning the same card twice stores two rows, and
            // deleteCard later removes both.
            db.execSQL("insert into bcard (congress_seq, vcard) values (?, ?)",
                    new Object[]{conference.getSequence(), card.getOriginalScannedVcard()});
        } finally {
            db.close();
        }
    }

    /** Removes the card (every stored copy of its vCard text) from the congress's cards. */
    public void deleteCard(Context context, Conference conference, BusinessCard card) {
        SQLiteDatabase db = open(context);
        try {
            db.execSQL("delete from bcard where congress_seq = ? and vcard = ?",
                    new Object[]{conference.getSequence(), card.getOriginalScannedVcard()});
        } finally {
            db.close();
        }
    }

    /**
     * Runs before every operation. Because of "if not exists", the create statement does nothing
     * once the table is there, so the schema appears on first use without a separate setup step.
     */
    private static SQLiteDatabase open(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists bcard (id integer primary key autoincrement,"
                + " congress_seq integer not null, vcard text not null)");
        return db;
    }
}
