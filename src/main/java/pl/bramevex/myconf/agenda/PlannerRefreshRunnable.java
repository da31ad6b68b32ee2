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
    final MyAgendaDayFragment oFr;
    PlannerRefreshRunnable(MyAgendaDayFragment AgendaFragment) {
        this.oFr = AgendaFragment;
    }
    @Override
    public void run() {
        FragmentActivity activity = oFr.getActivity();
        if (activity != null) {
            ReentrantReadWriteLock.ReadLock lock = DatabaseLocks.getLock(oFr.congress.getCongress().getPath()).readLock();
            lock.lock();
            DatabaseHelper helper = DatabaseHelper.open(activity, oFr.congress.getCongress().getPath());
            SQLiteDatabase database = helper.getDatabase();

            int uid = oFr.congress.getCongress().getLocalId();
            int congressId = oFr.congress.getSequence();
            int lastUpdTime = AgendaDao.removeOldSessions(activity, database);
            if (AgendaDao.tableExists("planner_event", activity, database))
                AgendaDao.updatePlannerEvents(activity, database);
            // A null pageDate leaves agendaItems unchanged, but the message is still sent.
            if (oFr.pageDate != null)
                oFr.agendaItems = AgendaDao.getAgendaItems(activity, uid, congressId, oFr.pageDate, database, oFr.congress);

            helper.close();
            lock.unlock();
            // what = 1 carries the removed-session count in arg1, sent after the lock is released.
            Message msgObj = oFr.handler.obtainMessage();
            msgObj.what = 1;
            msgObj.arg1 = lastUpdTime;
            oFr.handler.sendMessage(msgObj);
        }
    }
}
