/*
 * Runnable that, while holding the congress's database read lock, removes old sessions and
 * refreshes planner events when that table exists. It then reloads the fragment's agenda items for
 * its pageDate and sends the fragment's handler a message with the removed count. Nothing runs
 * when the fragment has no activity.
 */
package pl.bramevex.myconf.agenda;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.planner.data.AgendaDao;
import pl.bramevex.myconf.update.DatabaseLocks;

/**
 * Reloads MyAgendaDayFragment.agendaItems for the current pageDate from the database
 * and notifies the fragment's handler with the number of removed sessions.
 */
class PlannerRefreshRunnable implements Runnable {
    final MyAgendaDayFragment fragment;
    PlannerRefreshRunnable(MyAgendaDayFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // Each congress path has its own lock. Read locks can be held together, but a thread
            // holding the write lock blocks this one until it releases.
            ReentrantReadWriteLock.ReadLock lock = DatabaseLocks.getLock(fragment.congress.getCongress().getPath()).readLock();
            lock.lock();
            DatabaseHelper helper = DatabaseHelper.open(activity, fragment.congress.getCongress().getPath());
            SQLiteDatabase database = helper.getDatabase();

            int uid = fragment.congress.getCongress().getLocalId();
            int congressId = fragment.congress.getSequence();
            int removed = AgendaDao.removeOldSessions(activity, database);
            if (AgendaDao.tableExists("planner_event", activity, database))
                AgendaDao.updatePlannerEvents(activity, database);
            // With no pageDate, agendaItems is left unchanged, but cleanup still runs and the
            // message is still sent.
            if (fragment.pageDate != null)
                fragment.agendaItems = AgendaDao.getAgendaItems(activity, uid, congressId, fragment.pageDate, database, fragment.congress);

            // The database is closed before the lock is released, so no writer gets the lock while
            // this helper is still open.
            helper.close();
            lock.unlock();
            // what = 1 carries the removed-session count in arg1, sent after the lock is released.
            Message msgObj = fragment.handler.obtainMessage();
            msgObj.what = 1;
            msgObj.arg1 = removed;
            fragment.handler.sendMessage(msgObj);
        }
    }
}
