/*
 * Deletes everything one congress keeps on the device on a background thread, then announces the
 * change on the event bus. doInBackground holds the write lock from DatabaseLocks for the
 * congress's database name through every removal step. Any reader or installer that takes the same
 * lock therefore never sees a half-removed congress. onPostExecute runs afterwards on the main
 * thread and posts the state event.
 */
package pl.bramevex.myconf.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.File;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.common.BusHolder;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.congress.CongressStateEvent;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.model.CongressPrefs;

/**
 * Removes a congress from the device: its images, its database file (under the write lock of its
 * name), its delta version, its user conference list and its "loaded_congresses" entry; then
 * reports it as not on the device (state 1) to the congress lists.
 */
public class CongressDeleteTask extends AsyncTask<Void, Void, Boolean> {

    private final Congress congress;
    private final Context context;

    public CongressDeleteTask(Congress congress, Context context) {
        this.congress = congress;
        // Only the application context is kept, so the task does not hold on to an activity while
        // it runs in the background.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String name = congress.getDatabaseName();
        ReentrantReadWriteLock.WriteLock writeLock = DatabaseLocks.getLock(name).writeLock();
        // The lock is taken before the try, so the finally block only unlocks a lock that this
        // thread really holds.
        writeLock.lock();
        try {
            File file = context.getDatabasePath(name);
            // The image file names are read from the database itself, so they can only be removed
            // while the file still exists. A failure there is logged, and the database and
            // preferences are still removed.
            if (file.exists()) {
                try {
                    DatabaseHelper helper = DatabaseHelper.open(context, name);
                    SQLiteDatabase db = helper.getDatabase();
                    new ImageTable(name + "_images", context, db).deleteAll();
                    helper.close();
                } catch (RuntimeException e) {
                    Logger.error("CongressDeleteTask", e.getMessage());
                }
            }
            // The result of deleteDatabase becomes the task's result. The preference entries below
            // are cleared even when it returns false.
            boolean deleted = context.deleteDatabase(name);
            CongressPrefs.removeDeltaVersion(context, name);
            CongressPrefs.clearUserConferences(context, congress.getId());
            CongressPrefs.removeLoadedCongress(context, congress);
            return deleted;
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        // This runs on the main thread after the lock has been released, so listeners see the
        // congress gone only after its file and preferences are cleared.
        BusHolder.getBus().post(new CongressStateEvent(congress.getId(), 1, 0));
    }
}
