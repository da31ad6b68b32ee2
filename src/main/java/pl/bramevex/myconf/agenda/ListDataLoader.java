package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.model.ConferenceEntry;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.model2.DataQueries;
import pl.bramevex.myconf.update.DatabaseLocks;

class ListDataLoader implements Runnable {
    final AgendaDaysFragment fragment;

    ListDataLoader(AgendaDaysFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Holding fragment.lock makes this run one at a time with other code that syncs on
        // it, so allDates, pageCount and selectedPage are written together.
        synchronized (this.fragment.lock) {
            FragmentActivity activity = this.fragment.getActivity();
            if (activity == null) {
                return;
            }
            Context context = activity.getApplicationContext();
            ReentrantReadWriteLock rwLock = DatabaseLocks.getLock(this.fragment.congress.getCongress().getDatabaseName());
            ReentrantReadWriteLock.ReadLock lock = rwLock.readLock();
            lock.lock();
            DatabaseHelper helper = DatabaseHelper.getInstance(context, this.fragment.congress.getCongress().getDatabaseName());
            SQLiteDatabase d = helper.getDatabase();
            ArrayList<ConferenceEntry> preferenceList = CongressPrefs.loadUserConferences(context, this.fragment.congress.getSequence());
            // With no saved preferences, the old dates and page fields are left unchanged. Message
            // 1 is still sent, so the pager redraws.
            if (preferenceList != null && preferenceList.size() > 0) {
                int id = this.fragment.congress.getCongress().getId();
                this.fragment.allDates = DataQueries.loadDays(context, id, preferenceList, d);
                // pageCount is the number of days; the index returned by findTodayIndex sets
                // selectedPage, so the pager opens on that day.
                this.fragment.pageCount = this.fragment.allDates.size();
                this.fragment.selectedPage = this.fragment.findTodayIndex();
            }
            helper.close();
            lock.unlock();
            Message message = this.fragment.handler.obtainMessage();
            message.what = 1;
            this.fragment.handler.sendMessage(message);
        }
    }
}
