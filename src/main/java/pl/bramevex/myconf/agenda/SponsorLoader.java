/*
 * Loads one sponsor and its details from the congress database and hands the result to the
 * fragment's handler as a message. The fragment's sponsor and sponsorDetails fields are written
 * before the message is sent, and a zero sponsorId sends message 2 instead.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.partners.data.PartnersFeature;
import pl.bramevex.myconf.update.DatabaseLocks;

class SponsorLoader implements Runnable {
    final SponsorDetailFragment fragment;

    SponsorLoader(SponsorDetailFragment sponsorDetailFragment) {
        fragment = sponsorDetailFragment;
    }

    @Override
    public void run() {

        ContextWrapper activity = fragment.getActivity();

        // A detached fragment gets no message at all, so the handler never runs for this load.
        if (activity == null)
            return;

        Context context = activity.getApplicationContext();

        if (fragment.sponsorId != 0) {
            // The read lock for this congress's database name is held from before the helper is
            // obtained until after it is closed, covering both queries.
            ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(fragment.congress.getCongress().getDbName()).readLock();

            readLock.lock();
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, fragment.congress.getCongress().getDbName());
            SQLiteDatabase db = dbHelper.getDatabase();

            fragment.sponsor = PartnersFeature.loadSponsor(fragment.sponsorId, context, db);
            fragment.sponsorDetails = PartnersFeature.loadSponsorDetails(fragment.sponsorId, context, db);

            dbHelper.close();
            readLock.unlock();

            // the handler shows the loaded data on its own thread
            Message msg = fragment.handler.obtainMessage();
            msg.what = 1;
            fragment.handler.sendMessage(msg);
        } else {
            // A zero sponsorId means there is nothing to load; message 2 shows the placeholder
            // instead.
            Message msg = fragment.handler.obtainMessage();
            msg.what = 2;
            fragment.handler.sendMessage(msg);
        }
    }
}
