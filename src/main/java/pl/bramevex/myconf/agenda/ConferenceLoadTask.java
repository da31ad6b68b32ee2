/*
 * Loads one agenda day page in the background. Under the congress database's read lock it reads
 * the user's chosen conferences, the day's conference groups and each group's sessions, and builds
 * a map of which session owns each time slot. It then publishes all three results on
 * AgendaDayPageFragment inside fragment.lock and posts message 1. When the fragment has no
 * activity, nothing is read or published.
 */
package pl.bramevex.myconf.agenda;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.model.ConferenceEntry;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.model2.DataQueries;
import pl.bramevex.myconf.model2.ConferenceGroup;
import pl.bramevex.myconf.model2.SessionItem;
import pl.bramevex.myconf.update.DatabaseLocks;

/**
 * Loads one agenda day off the main thread: the user's conferences that have sessions on the
 * page date (groups) and each one's sessions (children, keyed by group index), then posts
 * message 1 to the fragment's handler.
 */
class ConferenceLoadTask implements Runnable {
    final AgendaDayPageFragment fragment;

    ConferenceLoadTask(AgendaDayPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FragmentActivity activity = fragment.getActivity();
        // Detached: nothing is loaded and no message is posted.
        if (activity == null) {
            return;
        }
        String databaseName = fragment.congress.getCongress().getDatabaseName();
        // The read lock comes from the lock for this database name. Other read holders can run
        // alongside it, while a holder of the matching write lock keeps this thread waiting until
        // it is released.
        ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(databaseName).readLock();
        readLock.lock();
        DatabaseHelper helper = DatabaseHelper.getInstance(activity, databaseName);
        SQLiteDatabase db = helper.getDatabase();

        ArrayList<ConferenceEntry> userConferences = CongressPrefs.loadUserConferences(activity, fragment.congress.getSequence());
        ArrayList<ConferenceGroup> groups = DataQueries.getDayConferences(activity,
                fragment.congress.getCongress().getId(), fragment.pageDate, userConferences, db);
        // Keyed by the group's index in groups, not by its id, so children stays aligned with the
        // order of groups.
        Hashtable<Integer, ArrayList<SessionItem>> children = new Hashtable<Integer, ArrayList<SessionItem>>();
        HashMap<String, Integer> sessionColors = new HashMap<String, Integer>();
        for (int i = 0; i < groups.size(); i++) {
            int groupId = groups.get(i).getId();
            ArrayList<SessionItem> sessions = DataQueries.getDaySessions(activity, groupId, fragment.pageDate, db);
            children.put(i, sessions);
            // The first session of a group in a time slot owns the slot; parallel ones are shown
            // in the other colour.
            for (SessionItem item : sessions) {
                // Sessions of the same group with the same start and end values build the same
                // key.
                String colorId = groupId + item.getStartTime() + item.getEndTime();
                if (!sessionColors.containsKey(colorId)) {
                    // Only the first session seen for a key is stored, so of two parallel sessions
                    // the one earlier in the query result keeps the slot.
                    sessionColors.put(colorId, item.getId());
                }
            }
        }

        helper.close();
        readLock.unlock();

        // ExpandListHandler takes fragment.lock too when it reads these fields. Writing all three
        // under it keeps a reader from mixing one load's groups with another load's children.
        synchronized (fragment.lock) {
            fragment.allGroups = groups;
            fragment.allChildren = children;
            fragment.sessionColors = sessionColors;
        }
        fragment.handler.sendEmptyMessage(1);
    }
}
