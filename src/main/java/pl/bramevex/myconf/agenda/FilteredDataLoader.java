/*
 * Reloads stands filtered by stand name, stand number and institution name on a worker thread,
 * then sends message 1 to the fragment's handler. The query runs only when at least one filter is
 * non-null, under the database's read lock, and replaces fragment.stands. With all three filters
 * null, stands keep their previous value, yet message 1 is still sent, so the handler redraws the
 * current list.
 */
package pl.bramevex.myconf.agenda;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.exhibition.data.StandInfoLoader;
import pl.bramevex.myconf.update.DatabaseLocks;

class FilteredDataLoader implements Runnable {
    final ExhibitionStandsFragment fragment;

    FilteredDataLoader(ExhibitionStandsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        FragmentActivity fragmentActivity = this.fragment.getActivity();
        if (fragmentActivity == null) {
            // A detached fragment leaves here, so neither a query nor a message happens.
            return;
        }
        if (this.fragment.standName != null || this.fragment.standNo != null || this.fragment.institutionName != null) {
            ReentrantReadWriteLock rwLock = DatabaseLocks.getLock(this.fragment.congress.getCongress().getDatabaseName());
            ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
            readLock.lock();
            DatabaseHelper helper = DatabaseHelper.getInstance(fragmentActivity, this.fragment.congress.getCongress().getDatabaseName());
            SQLiteDatabase db = helper.getDatabase();
            int congressId = this.fragment.congress.getCongress().getId();
            this.fragment.stands = StandInfoLoader.load(fragmentActivity, congressId, fragment.standName, fragment.standNo, this.fragment.institutionName, db, this.fragment.congress.getSequence());
            helper.close();
            readLock.unlock();
        }
        Message message = this.fragment.handler.obtainMessage();
        message.what = 1;
        this.fragment.handler.sendMessage(message);
    }
}
