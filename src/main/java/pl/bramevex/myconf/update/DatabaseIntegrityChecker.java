/*
 * Opens a database file read-only and runs SQLite's integrity check on it. Any failure to open or
 * query the file surfaces as DatabaseVerificationException, while a file that opens but fails the
 * check just returns false.
 */
package pl.bramevex.myconf.update;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * Checks a congress database file before and after it is put in place: it must open as SQLite
 * and pass "PRAGMA integrity_check".
 */
public class DatabaseIntegrityChecker {

    private final String path;

    private DatabaseIntegrityChecker(String path) {
        this.path = path;
    }

    public static DatabaseIntegrityChecker forFile(Context context, String path) {
        return new DatabaseIntegrityChecker(path);
    }

    public boolean isValid() throws UpdateErrors.DatabaseVerificationException {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery("PRAGMA integrity_check", null);
            // SQLite's integrity_check returns a single row "ok" when it finds no problem and rows
            // describing problems otherwise. An empty result also counts as invalid.
            return cursor.moveToFirst() && "ok".equalsIgnoreCase(cursor.getString(0));
        } catch (SQLiteException e) {
            throw new UpdateErrors.DatabaseVerificationException("Cannot verify database " + path, e);
        } finally {
            // The cursor and the database are closed on every path, the cursor first because it
            // belongs to the database.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }
}
