/*
 * Worker-thread loader for the venue fragment: under the congress database's read lock it loads
 * items of the fragment's info type into the fragment, then posts message 1 so ListLoadedHandler
 * shows them.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.venue.data.VenueDataReader;
import pl.bramevex.myconf.update.DatabaseLocks;

/** Akcja wykonywana w osobnym wątku. Wczytuje dane do listy, przekazuje do Handlera i do adaptera
 * komunikat o konieczności odświeżenia listy. */
class LoadDataRunnable implements Runnable {

	final VenueExtraInfoFragment listFragment;

	LoadDataRunnable(VenueExtraInfoFragment listFragment) {
		this.listFragment = listFragment;
	}

    @Override
    public void run() {
    	FragmentActivity activity = listFragment.getActivity();
		// When the fragment is detached before the thread runs, nothing is loaded and no message
		// is sent.
		if(activity == null) return;
    	Context ctx = activity.getApplicationContext();
		// One lock per congress code, read side only, so several loads can read together while a
		// holder of the write side is excluded.
		ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(listFragment.congress.getCongress().getCode()).readLock();
		readLock.lock();
		DatabaseHelper helper = DatabaseHelper.open(ctx, listFragment.congress.getCongress().getCode());
        SQLiteDatabase db = helper.getDatabase();
    	int cid = listFragment.congress.getCongress().getId();
    	listFragment.items = VenueDataReader.load(ctx, listFragment.infoTypeId, cid, db);
    	helper.close();
		readLock.unlock();
		// items is assigned before the message is sent, so the handler always sees the loaded
		// list.
		Message msg = listFragment.handler.obtainMessage();
    	msg.what = 1;
    	listFragment.handler.sendMessage(msg);
    }
}
