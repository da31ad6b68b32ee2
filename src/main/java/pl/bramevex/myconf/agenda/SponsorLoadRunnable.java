/*
 * Loads the congress's sponsors off the UI thread while holding the database's read lock. Sponsor
 * items and categories are concatenated into one group list, and a lookup of sponsors by id is
 * read. The group list and lookup are installed on the handler's thread, then message 1 tells
 * SponsorLoadHandler to show them. Because post and sendMessage go to the same handler in that
 * order, the swap runs before the message is handled.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.update.DatabaseLocks;
import pl.bramevex.myconf.partners.data.PartnersFeature;
import pl.bramevex.myconf.sponsors.model.SponsorGroup;
import pl.bramevex.myconf.sponsors.model.SponsorInfo;

/*****************************************************************
 * Load runnable
 *****************************************************************/
class SponsorLoadRunnable implements Runnable {

	final SponsorsFragment fragment;
	
	SponsorLoadRunnable(SponsorsFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		
		ContextWrapper activity = fragment.getActivity();
		
		// A detached fragment gets no load and no message.
		if (activity == null) {return;}
		
		Context context = activity.getApplicationContext();
		
		ReentrantReadWriteLock.ReadLock rlock = DatabaseLocks.getLock(fragment.congress.getCongress().getDatabaseName()).readLock();
		rlock.lock();
		DatabaseHelper helper = DatabaseHelper.getInstance(context, fragment.congress.getCongress().getDatabaseName());
		SQLiteDatabase db = helper.getDatabase();
		int congressId = fragment.congress.getCongress().getId();
		fragment.congress.getCongress().getName();
		
		/* Prepare stuff for the expandable list */
		fragment.sponsorItems = PartnersFeature.getSponsorItems(context, congressId, db);
		fragment.sponsorCategories = PartnersFeature.getSponsorCategories(context, congressId, db);
		// Items come first, then categories: 3 items and 2 categories give a list whose positions
		// 0 to 2 are items and 3 and 4 are categories.
		final ArrayList<SponsorGroup> sponsorGroups = new ArrayList<>();
		
		if (fragment.sponsorItems != null){
			sponsorGroups.addAll(fragment.sponsorItems);
		}
		
		if (fragment.sponsorCategories != null) {
			sponsorGroups.addAll(fragment.sponsorCategories);
		}
		
		final Hashtable<Integer, SponsorInfo> sponsorsById = PartnersFeature.getSponsorsById(context, db);

		helper.close();
		rlock.unlock();

		// The lists the shown adapter reads are replaced on the UI thread, just before message 1.
		fragment.handler.post(new Runnable() {
			public void run() {
				fragment.sponsorGroups = sponsorGroups;
				fragment.sponsorsById = sponsorsById;
			}
		});

		/* Send signaling to UI */
		Message m = fragment.handler.obtainMessage();
		// Message 1 is sent even when both sources were null and the group list is empty.
		m.what = 1;
		fragment.handler.sendMessage(m);
	}			
}
