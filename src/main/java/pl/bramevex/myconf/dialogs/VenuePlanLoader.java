/*
 * Background job that reads the venue plans for venueInfoId from the congress database while
 * holding that database's read lock. It stores them in fragment.plans and then posts message 1 to
 * the fragment's handler, so the views are updated on the main thread.
 */
package pl.bramevex.myconf.dialogs;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.update.DatabaseLocks;
import pl.bramevex.myconf.venue.data.VenueDataReader;

class VenuePlanLoader implements Runnable
{
    final VenuePlansDialogFragment fragment;

    VenuePlanLoader(VenuePlansDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    public void run()
    {
        ReentrantReadWriteLock.ReadLock readlock = DatabaseLocks.getLock(fragment.congress.getCongress().getPath()).readLock();
        // The read lock is held while the helper is opened, read and closed.
        readlock.lock();
        DatabaseHelper helper = DatabaseHelper.getInstance(fragment.getActivity(), fragment.congress.getCongress().getPath());
        SQLiteDatabase database = helper.getDatabase();
        // plans is written on this thread before the message is sent, and the handler reads it
        // only after the message arrives.
        fragment.plans = VenueDataReader.loadPlans(fragment.getActivity(), fragment.venueInfoId, database);
        helper.close();
        readlock.unlock();
        Message message = fragment.handler.obtainMessage();
        message.what = 1;
        fragment.handler.sendMessage(message);
    }
}
