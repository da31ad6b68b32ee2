/*
 * Reads every venue of the owning VenueOtherFragment's congress into fragment.venues. It then
 * posts message 1 or 2 to fragment.handler, so the handler's thread decides what to show.
 */
package pl.bramevex.myconf.agenda;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.update.DatabaseLocks;
import pl.bramevex.myconf.venue.data.VenueDataReader;

/**
 * Loads the venues, then tells the handler whether any were found.
 */
class VenueEntriesLoadRunnable implements Runnable {

    final VenueOtherFragment fragment;

    VenueEntriesLoadRunnable(VenueOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A detached fragment gets no load and no message.
        FragmentActivity fragmentActivity = this.fragment.getActivity();
        if (fragmentActivity == null) {
            return;
        }
        // The lock is looked up by database name, so loads of other congresses are not blocked.
        // The read side is shared with other readers, while a writer of the same name must wait
        // for it.
        ReentrantReadWriteLock rwLock = DatabaseLocks.getLock(this.fragment.congress.getCongress().getDatabaseName());
        ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
        readLock.lock();
        // The helper is opened only after the lock is held, and it is closed before the lock is
        // released.
        DatabaseHelper helper = DatabaseHelper.getInstance(fragmentActivity, this.fragment.congress.getCongress().getDatabaseName());
        SQLiteDatabase d = helper.getDatabase();
        int congressId = this.fragment.congress.getCongress().getId();
        // venues is written before the message is obtained and sent, so the handler reads the
        // loaded list.
        this.fragment.venues = VenueDataReader.load(fragmentActivity, congressId, d);
        helper.close();
        readLock.unlock();
        Message message = this.fragment.handler.obtainMessage();
        // 1 means at least one venue was loaded. 2 covers both null and empty results, so the
        // handler can show the empty state.
        if (this.fragment.venues != null && this.fragment.venues.size() > 0) {
            message.what = 1;
        } else {
            message.what = 2;
        }
        this.fragment.handler.sendMessage(message);
    }
}
