/*
 * Stores and lists push messages per id in a small private database. Each call opens the database,
 * creates the table if missing, does its work and closes it again, so no connection is shared
 * between calls.
 */
package pl.bramevex.myconf.push.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import pl.bramevex.myconf.gson.model.push.DetailedPushMessage;

/**
 * The push messages the app keeps for its users: table push_message of the app's own database
 * "push_messages.db" (created here when missing), one row per message received for a user.
 */
public class MessageStore {

    private static final String DATABASE_NAME = "push_messages.db";
    private static final String CREATE_TABLE = "create table if not exists push_message (id integer primary key autoincrement,"
            + " user_id integer not null, timestamp integer, title text, message text)";

    /** Keeps a message received for the user. */
    public static void addMessage(Context context, int userId, Long timestamp, String title, String message) {
        // Closed in finally, so a failed insert does not leave the database open.
        SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        try {
            // Run on every call, so the first message or the first read works on a fresh install.
            db.execSQL(CREATE_TABLE);
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("timestamp", timestamp);
            values.put("title", title);
            values.put("message", message);
            db.insert("push_message", null, values);
        } finally {
            db.close();
        }
    }

    /** The messages of the user, newest first; an empty list when there are none. */
    public static List<DetailedPushMessage> getMessages(Context context, int userId) {
        List<DetailedPushMessage> messages = new ArrayList<DetailedPushMessage>();
        SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        try {
            db.execSQL(CREATE_TABLE);
            Cursor cursor = db.rawQuery("select timestamp, title, message from push_message where user_id = ?"
                    + " order by timestamp desc, id desc", new String[]{String.valueOf(userId)});
            try {
                while (cursor.moveToNext()) {
                    // A missing timestamp stays null instead of becoming 0.
                    Long timestamp = cursor.isNull(0) ? null : cursor.getLong(0);
                    messages.add(new DetailedPushMessage(timestamp, cursor.getString(1), cursor.getString(2)));
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return messages;
    }
}
