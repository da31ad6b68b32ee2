/*
 * Loads the congress's hotel entries on a worker thread and reports the outcome to the fragment.
 * It reads under the congress's read lock, stores the list in fragment.hotels, and releases the
 * helper and the lock. It then sends fragment.handler a message that tells an empty result apart
 * from a filled one.
 */
package pl.bramevex.myconf.agenda;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.update.DatabaseLocks;
import pl.bramevex.myconf.venue.data.VenueDataReader;

class HotelsLoadTask implements Runnable {
	final HotelsFragment fragment;
	
	HotelsLoadTask(HotelsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void run() {
		FragmentActivity activity = fragment.getActivity();
		if (activity == null) {
			// A detached fragment has no activity, so the task ends without touching the database
			// or sending any message.
			return;
		}
    	// The lock is looked up by congress key, so loads for the same congress share one
    	// read/write lock.
    	ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(fragment.congress.getCongress().getKey()).readLock();        
        readLock.lock();
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(activity, fragment.congress.getCongress().getKey());        
        SQLiteDatabase db = dbHelper.getDatabase();
        int idCongress = fragment.congress.getCongress().getId();        
        fragment.hotels = VenueDataReader.loadByType(activity, "hotel", idCongress, db);        
        dbHelper.release();
        readLock.unlock();
  
        Message message = fragment.handler.obtainMessage();
        
        // 3 - brak hoteli, 1 - lista gotowa do wyswietlenia
        if (fragment.hotels == null || fragment.hotels.size() <= 0) {
        	message.what = 3;
        } else {
        	message.what = 1;
        }
        
        fragment.handler.sendMessage(message);  
    }    
}
