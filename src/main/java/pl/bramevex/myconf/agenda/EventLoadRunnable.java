/*
 * Loads data for EventDescriptionFragment in the background. It sets the planner status from
 * whether the event is already in the user's agenda and reads the event details and streams. When
 * a session id exists it also reads the default dates, the session id and the event model, then
 * posts message 1. All results are written straight onto fragment fields from this thread, and the
 * message is the only signal that they are all set.
 */
package pl.bramevex.myconf.agenda;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.model2.DataQueries;
import pl.bramevex.myconf.update.DatabaseLocks;

// Session and event data loading
class EventLoadRunnable implements Runnable {
    final EventDescriptionFragment fragment;

    EventLoadRunnable(EventDescriptionFragment eventDescriptionFragment) {
        this.fragment = eventDescriptionFragment;
    }

    /**
     * Loads the planner status and the event, stream and session data into the fragment, holding
     * the congress read lock throughout; the lock and helper are released even when loading throws.
     */
    @Override // java.lang.Runnable
    public void run() {
        FragmentActivity activity = this.fragment.getActivity();
        pl.bramevex.myconf.database.DatabaseHelper dbHelper;
        // The fragment is detached, so nothing is loaded and no message is sent.
        if (activity == null) {
            return;
        }
        // The lock is taken before the try, so the finally only ever unlocks a lock this thread
        // holds.
        ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(this.fragment.congress.getCongress().getDatabaseName()).readLock();
        readLock.lock();
        // Starts as null so the finally closes the helper only if getInstance returned one.
        dbHelper = null;
        try {
            dbHelper = pl.bramevex.myconf.database.DatabaseHelper.getInstance(activity, this.fragment.congress.getCongress().getDatabaseName());
            SQLiteDatabase databaseWrapper = dbHelper.getDatabase();
            // The status is ADDED when the event id is already in the planner for this congress
            // sequence, and ALLOWED otherwise.
            if (pl.bramevex.myconf.planner.data.AgendaDao.isInAgenda(activity, this.fragment.eventId, this.fragment.congress.getSequence())) {
                this.fragment.status = EventDescriptionFragment.PlannerStatus.ADDED;
            } else {
                this.fragment.status = EventDescriptionFragment.PlannerStatus.ALLOWED;
            }
            this.fragment.session = DataQueries.getEventDetails(activity, this.fragment.eventId, databaseWrapper);
            this.fragment.streams = DataQueries.getStreams(activity, this.fragment.eventId, databaseWrapper);
            // The session id must be a numeric string for parseInt. With no session or no session id,
            // defaultDates, sessionId and event stay unset and no message 1 is sent.
            if (!(this.fragment.session == null || this.fragment.session.getSessionId() == null)) {
                this.fragment.defaultDates = pl.bramevex.myconf.planner.data.AgendaDao.getDefaultDates(activity, Integer.parseInt(this.fragment.session.getSessionId()), databaseWrapper);
                this.fragment.sessionId = Integer.parseInt(this.fragment.session.getSessionId());
                this.fragment.event = DataQueries.getEventModel(activity, this.fragment.eventId, databaseWrapper);
                // The message goes out inside the try, so the handler may run before the finally
                // has closed the helper and released the lock.
                Message msg = this.fragment.handler.obtainMessage();
                msg.what = 1;
                this.fragment.handler.sendMessage(msg);
            }
        } finally {
            if (dbHelper != null)
                dbHelper.close();
            readLock.unlock();
        }
    }
}
