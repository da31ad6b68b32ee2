/*
 * Loads every speaker for the fragment's congress from its database and sorts them with
 * Speaker.ContactComparator. It stores the result in both allSpeakers and displayedSpeakers, then
 * posts message 1 to the fragment's handler. The whole run is synchronized on the fragment's lock,
 * so it cannot overlap other code holding that lock. The congress database's read lock is held
 * during the read.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.util.Collections;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.speakers.data.ContactStore;
import pl.bramevex.myconf.speaker.model.Speaker;
import pl.bramevex.myconf.update.DatabaseLocks;

class ContactSortRunnable implements Runnable
{
    final SpeakersFragment fragment;

    ContactSortRunnable(SpeakersFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        ContextWrapper activity;

        synchronized (fragment.lock)
        {
            // When the fragment is detached, the run exits without posting a message and leaves
            // both speaker lists unchanged.
            if ((activity = fragment.getActivity()) == null)
            {
                return;
            }
            Context context = activity.getApplicationContext();

            /**
             * Wait for any writer to finish before we read from the DB.
             */
            ReentrantReadWriteLock readWriteLock = DatabaseLocks.getLock(fragment.congress.getCongress().getDbName());
            ReentrantReadWriteLock.ReadLock readLock = readWriteLock.readLock();
            readLock.lock();

            DatabaseHelper helper = DatabaseHelper.getInstance(context, fragment.congress.getCongress().getDbName());
            SQLiteDatabase db = helper.getDatabase();

            fragment.allSpeakers = ContactStore.getSpeakers(context, db);

            if (fragment.allSpeakers != null)
            {
                Collections.sort(fragment.allSpeakers, new Speaker.ContactComparator());
            }

            // displayedSpeakers refers to the same list object, sorted, or null when no speakers
            // were read.
            fragment.displayedSpeakers = fragment.allSpeakers;

            helper.close();
            readLock.unlock();

            // Only what is set, to 1; the message carries no data, so the handler must read the
            // speaker lists from the fragment.
            Message msg = fragment.handler.obtainMessage();
            msg.what = 1;

            fragment.handler.sendMessage(msg);
        }
    }
}
