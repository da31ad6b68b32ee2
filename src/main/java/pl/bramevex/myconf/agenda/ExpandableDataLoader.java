/*
 * Loads every exhibition stand for the fragment's congress on a worker thread. It takes the read
 * lock for that congress database, queries through StandInfoLoader and stores the result in
 * fragment.stands. It then closes the helper, releases the lock and sends message 1 so the
 * fragment's handler can show the list.
 */
package pl.bramevex.myconf.agenda;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.exhibition.data.StandInfoLoader;
import pl.bramevex.myconf.update.DatabaseLocks;

class ExpandableDataLoader implements Runnable {
    final ExhibitionStandsFragment fragment;

    ExpandableDataLoader(ExhibitionStandsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        FragmentActivity fragmentActivity = this.fragment.getActivity();
        if (fragmentActivity == null) {
            // A detached fragment returns before locking, so nothing is loaded and no message is
            // sent.
            return;
        }
        ReentrantReadWriteLock rwLock = DatabaseLocks.getLock(this.fragment.congress.getCongress().getDatabaseName());
        ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
        // Readers of the same database share this lock, and a writer holding its write lock is
        // held off until the unlock below.
        readLock.lock();
        DatabaseHelper helper = DatabaseHelper.getInstance(fragmentActivity, this.fragment.congress.getCongress().getDatabaseName());
        SQLiteDatabase d = helper.getDatabase();
        int congressId = this.fragment.congress.getCongress().getId();
        this.fragment.stands = StandInfoLoader.load(fragmentActivity, congressId, d, this.fragment.congress.getSequence());
        helper.close();
        readLock.unlock();
        Message message = this.fragment.handler.obtainMessage();
        message.what = 1;
        this.fragment.handler.sendMessage(message);
    }
}
