/*
 * Builds the list of dates for the agenda pager and posts the result to the fragment's handler.
 * Under the fragment's lock and the congress database's read lock, it removes old sessions and
 * reads the session dates. When the planner_event table exists, it also merges in planner-event
 * and free-event dates, skipping any date already present. It then sets pageIndex and sends
 * message 1 with the count of removed sessions in arg1, which PagerUpdateHandler shows in a toast.
 */
package pl.bramevex.myconf.agenda;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.planner.data.AgendaDao;
import pl.bramevex.myconf.update.DatabaseLocks;

class SessionLoadRunnable implements Runnable
{
    final AgendaPagerFragment fragment;

    SessionLoadRunnable(AgendaPagerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        FragmentActivity activity;

        synchronized (fragment.lock)
        {
            /**
             * Do nothing if the fragment is not attached to an activity
             */
            if ((activity = fragment.getActivity()) == null)
            {
                // Returns without sending a message, so the pager keeps its previous state.
                return;
            }

            /**
             * Wait for any writer to finish before we read from the DB.
             */
            ReentrantReadWriteLock readWriteLock = DatabaseLocks.getLock(fragment.congress.getCongress().getDbName());
            ReentrantReadWriteLock.ReadLock readLock = readWriteLock.readLock();
            readLock.lock();

            int removed;
            DatabaseHelper helper = DatabaseHelper.getInstance(activity, fragment.congress.getCongress().getDbName());
            SQLiteDatabase db = helper.getDatabase();

            int congressId = fragment.congress.getCongress().getId();
            int userId = fragment.congress.getCongress().getLocalId();

            // The count is kept and sent as arg1 of the result message.
            removed = AgendaDao.removeOldSessions(activity, db);
            fragment.dateStrings = AgendaDao.getSessionDates(activity, congressId, userId, db);

            // Planner-event and free-event dates are merged only when this table exists; otherwise
            // the pager shows session dates alone.
            if (AgendaDao.tableExists("planner_event", activity, db))
            {
                AgendaDao.updatePlannerEvents(activity, db);
                ArrayList<String> extraDates = AgendaDao.getPlannerEventDates(activity, congressId, userId, db);

                if (extraDates != null && fragment.dateStrings != null) // skip dates already present
                {
                    for (String dat : extraDates)
                    {
                        // A negative result means the date is absent, so it is appended and the
                        // list is re-sorted, because binarySearch relies on ascending order for
                        // the next lookup.
                        int pos = Collections.binarySearch(fragment.dateStrings, dat);

                        if (pos < 0)
                        {
                            fragment.dateStrings.add(dat);
                            Collections.sort(fragment.dateStrings);
                        }
                    }
                }
                else if (extraDates != null && fragment.dateStrings == null)
                {
                    // With no session dates, the planner-event list becomes dateStrings as it is.
                    fragment.dateStrings = extraDates;
                }

                ArrayList<String> freeEventDates = AgendaDao.getFreeEventDates(activity, userId, fragment.congress);

                if (freeEventDates != null && freeEventDates.size() > 0)
                {
                    if (fragment.dateStrings == null)
                    {
                        // With no other dates, the free-event list becomes dateStrings as it is.
                        fragment.dateStrings = freeEventDates;
                    }
                    else
                    {
                        for (String dt : freeEventDates)
                        {
                            int pos = Collections.binarySearch(fragment.dateStrings, dt);

                            if (pos < 0)
                            {
                                fragment.dateStrings.add(dt);
                                Collections.sort(fragment.dateStrings);
                            }
                        }
                    }
                }
            }

            // Called only after every merge, once dateStrings is complete.
            fragment.pageIndex = fragment.findCurrentDayIndex();

            helper.close();
            readLock.unlock();

            // Sent after the read lock is released; the handler reads dateStrings and pageIndex
            // from the fragment rather than from the message.
            Message msg = fragment.handler.obtainMessage();
            msg.what = 1;
            msg.arg1 = removed;
            fragment.handler.sendMessage(msg);
        }
    }
}
