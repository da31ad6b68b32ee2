/*
 * Loads the congress information shown in CongressDescriptionListView and notifies the view's
 * handler with message code 1 once it is stored in the congressInfo field. The database is chosen
 * first, then read under the read lock DatabaseLocks keeps for that database name. The database is
 * opened and closed while the lock is held.
 */
package pl.bramevex.myconf.activities;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.info.model.CongressInfoRepository;
import pl.bramevex.myconf.update.DatabaseLocks;

class CongressDescriptionListLoader implements Runnable {
    final CongressDescriptionListView congressDescriptionListView;

    CongressDescriptionListLoader(CongressDescriptionListView congressDescriptionListView) {
        this.congressDescriptionListView = congressDescriptionListView;
    }

    @Override
    public void run() {
        String congressDbName;
        // A set congressName is used directly as the database name and the view's congressLocalId
        // is kept as already set. Otherwise both the local id and the database name come from the
        // active congress, and the id is written back to the view.
        if (this.congressDescriptionListView.congressName != null)
            congressDbName = this.congressDescriptionListView.congressName;
        else {
            Conference activeConference = this.congressDescriptionListView.getCongress();
            this.congressDescriptionListView.congressLocalId = activeConference.getCongress().getLocalId();
            congressDbName = activeConference.getCongress().getDbName();
        }
        // load congress information from the database
        ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(congressDbName).readLock();
        readLock.lock();
        DatabaseHelper dbHelper = DatabaseHelper.open(this.congressDescriptionListView, congressDbName);
        SQLiteDatabase db = dbHelper.getDatabase();
        this.congressDescriptionListView.congressInfo =
                CongressInfoRepository.loadCongressInfo(this.congressDescriptionListView.getApplicationContext(),
                        this.congressDescriptionListView.congressLocalId, db);
        dbHelper.close();
        readLock.unlock();

        // notify the output handler that the congress information has been loaded
        Message message = this.congressDescriptionListView.handler.obtainMessage();
        message.what = 1;
        this.congressDescriptionListView.handler.sendMessage(message);
    }
}
