/*
 * Reads the venue of the owning VenueMapsFragment's congress and, when one exists, whether it has
 * plans. The results go into fragment.venue and fragment.hasPlans before message 1 is posted to
 * fragment.handler. The code is the same whether or not a venue was found, so a null venue is what
 * signals a missing one.
 */
package pl.bramevex.myconf.agenda;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.update.DatabaseLocks;
import pl.bramevex.myconf.venue.data.VenueDataReader;
import pl.bramevex.myconf.venue.model.VenuePlan;

/**
 * Thread to read venue data
 * <p>
 *
 * <h2>Main Responsibilities:</h2>
 * <ul>
 * <li>venue
 * <li>hasPlans
 * </ul>
 *
 */
class VenueLoadTask implements Runnable
{
	final VenueMapsFragment fragment;
	VenueLoadTask(VenueMapsFragment fragment){
		this.fragment = fragment;
	}
	public void run()
	{
		FragmentActivity activity = fragment.getActivity();
		// Without an activity there is no context for the database, so nothing is loaded and no
		// message is sent.
		if(activity == null)
			return;
		// The read lock for this database name is taken before opening the helper and released
		// only after the helper is released, even when loading throws, so readers never overlap a
		// writer holding the same lock.
		ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(fragment.congress.getCongress().getDatabaseName()).readLock();
		readLock.lock();
		DatabaseHelper dbHelper = null;
		// If loading throws, the exception propagates after the finally block, so no message is
		// posted.
		try
		{
			dbHelper = DatabaseHelper.open(activity, fragment.congress.getCongress().getDatabaseName());
		
			SQLiteDatabase db = dbHelper.getDatabase();
			int id = fragment.congress.getCongress().getId();
		
			// A null venue also skips the plan lookup below.
			fragment.venue = VenueDataReader.loadVenue(activity, id, db);
		
			// hasPlans is only ever set to true here and is left unchanged when no plans are found.
			if(fragment.venue != null)
			{
				ArrayList<VenuePlan> plans = VenueDataReader.loadPlans(activity, fragment.venue.getId(), db);
				if(plans != null && plans.size()>0)
					fragment.hasPlans = true;
			}
		}
		finally
		{
			if(dbHelper != null)
				dbHelper.release();
			readLock.unlock();
		}
		// The message is sent after venue and hasPlans are written, so the handler reads the
		// loaded values.
		Message mes = fragment.handler.obtainMessage();
		mes.what = 1;
		fragment.handler.sendMessage(mes);
	}	
}
