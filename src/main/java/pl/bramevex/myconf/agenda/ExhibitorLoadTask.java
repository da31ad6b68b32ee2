/*
 * Fills ExhibitionsFragment with the congress's exhibitors and venue data on a background thread,
 * then wakes its handler. It does nothing when the fragment has no activity.
 */
package pl.bramevex.myconf.agenda;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.exhibition.data.ExhibitionDataReader;
import pl.bramevex.myconf.update.DatabaseLocks;
import pl.bramevex.myconf.venue.data.VenueDataReader;
import pl.bramevex.myconf.venue.model.VenuePlan;

/**
 * Reads the exhibitors of the congress and its venue under the database read lock, sets
 * exhibitions, venue and hasPlans on the fragment, then
 * posts message 1 to the fragment's handler.
 */
class ExhibitorLoadTask implements Runnable {
    final ExhibitionsFragment fragment;

    ExhibitorLoadTask(ExhibitionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        String dbName = fragment.congress.getCongress().getDatabaseName();
        ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(dbName).readLock();
        readLock.lock();
        DatabaseHelper helper = DatabaseHelper.getInstance(activity, dbName);
        SQLiteDatabase db = helper.getDatabase();
        // The same congress id selects both the exhibitors and the venue.
        int congressId = fragment.congress.getCongress().getId();

        fragment.exhibitions = ExhibitionDataReader.readExhibitors(activity, congressId, db);
        fragment.venue = VenueDataReader.loadVenue(activity, congressId, db);
        // hasPlans is written only when a venue was found; with no venue it keeps whatever value
        // it already had.
        if (fragment.venue != null) {
            ArrayList<VenuePlan> plans = VenueDataReader.loadPlans(activity, fragment.venue.getId(), db);
            // A null or empty plan list gives false.
            fragment.hasPlans = plans != null && plans.size() > 0;
        }
        helper.close();
        readLock.unlock();

        // Sent after all field writes, also when no exhibitors or venue were found, so the
        // receiver sees the finished values.
        Message message = fragment.handler.obtainMessage();
        message.what = 1;
        fragment.handler.sendMessage(message);
    }
}
