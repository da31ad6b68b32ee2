/*
 * Wraps one SQLiteDatabase handle for a database file in the app's database directory. open builds
 * a helper and opens the handle at once. The accessors reopen the handle lazily, so a helper can
 * still be used after close. openDatabase and close share the handle field and are both
 * synchronized on the helper, so a reopen and a close never interleave.
 */
package pl.bramevex.myconf.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens one congress database: the SQLite file at context.getDatabasePath(name), which
 * CongressUpdateTask puts in place under the write lock of DatabaseLocks.getLock(name).
 * Callers hold the read lock of the same name from open/getInstance until close/release.
 */
public class DatabaseHelper {

    /**
     * Resolved once in the constructor; the file itself need not exist yet.
     */
    private final File file;
    private SQLiteDatabase database;

    private DatabaseHelper(Context context, String databaseName) {
        this.file = context.getDatabasePath(databaseName);
    }

    public static DatabaseHelper open(Context context, String databaseName) {
        DatabaseHelper helper = new DatabaseHelper(context, databaseName);
        helper.openDatabase();
        return helper;
    }

    /**
     * Nothing is cached: every call builds a new helper with its own open handle, which that
     * caller must close.
     */
    public static DatabaseHelper getInstance(Context context, String databaseName) {
        return open(context, databaseName);
    }

    /** Opens the file read-write (the app keeps its planner tables in it) unless already open. */
    public synchronized SQLiteDatabase openDatabase() {
        // Also true after close() has nulled the field, so a closed helper hands out a fresh
        // handle on its next use.
        if (database == null || !database.isOpen()) {
            File dir = file.getParentFile();
            // The directory is made first so that opening with CREATE_IF_NECESSARY can create a
            // missing file inside it.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
                    SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
        }
        return database;
    }

    public SQLiteDatabase getDatabase() {
        return openDatabase();
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        // Cleared even when the handle was already closed, so the next openDatabase call opens a
        // new one.
        database = null;
    }

    public void closeDatabase() {
        close();
    }

    public void release() {
        close();
    }
}
