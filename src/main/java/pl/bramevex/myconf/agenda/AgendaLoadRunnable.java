/*
 * Loads today's agenda for the user's selected conferences off the UI thread and reports to the
 * fragment's handler. It formats the current date and reads the saved conferences for the
 * congress. It then queries the congress database through AgendaLoader while holding that
 * database's read lock, and stores the result in fragment.allItems. Message 1 or 2 then tells
 * AgendaLoadHandler whether anything was loaded.
 */
package pl.bramevex.myconf.agenda;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.items.agenda.AgendaLoader;
import pl.bramevex.myconf.update.DatabaseLocks;
import pl.bramevex.myconf.model.ConferenceEntry;
import pl.bramevex.myconf.model.CongressPrefs;

class AgendaLoadRunnable implements Runnable {		
	final AgendaCurrentFragment fragment;

	AgendaLoadRunnable(AgendaCurrentFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		/* Get hosting activity */
		FragmentActivity activity = fragment.getActivity();
		
		/* Return if activity could not be found */
		if (activity == null) {
			// A detached fragment gets no load and no message, so its views stay as they are.
			return;
		}
		
		// The read lock is held from before the helper opens until after it closes. Readers may
		// overlap, but whoever takes this database's write lock must wait until it is released.
		ReentrantReadWriteLock.ReadLock rlock = DatabaseLocks.getLock(fragment.congress.getCongress().getDatabaseName()).readLock();
		rlock.lock();
		DatabaseHelper helper = DatabaseHelper.getInstance(activity, fragment.congress.getCongress().getDatabaseName());
		SQLiteDatabase db = helper.getDatabase();
		
		/* Get current date */
		Calendar cal = new GregorianCalendar();
		Date now = cal.getTime();
		String dateString = AgendaCurrentFragment.dateFormat.format(now);
		
		/* Get user conference ids */
		ArrayList<ConferenceEntry> user_cids = CongressPrefs
			.loadUserConferences(activity, fragment.congress.getSequence());

		/* Load all of the items from the database */
		if (user_cids != null && user_cids.size() > 0) {
			// With no saved conferences allItems keeps any earlier value, so items from a previous
			// run still produce message 1.
			fragment.allItems = AgendaLoader.load(activity, user_cids, dateString, db);
		}

		helper.close();
		rlock.unlock();
		
		Message m = fragment.handler.obtainMessage();
		if (fragment.allItems != null && fragment.allItems.size() > 0) {
			m.what = 1;
		}
		else {
			m.what = 2;
		}
		fragment.handler.sendMessage(m);
	}
}
