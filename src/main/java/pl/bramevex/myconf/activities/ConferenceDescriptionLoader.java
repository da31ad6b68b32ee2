/*
 * Reads the details of conferenceId for the active congress from the database named dbName and
 * hands them to the view. The read is done under the read lock that DatabaseLocks keeps for that
 * database. The result is stored in the view's conferenceDetails field, and only then is message
 * code 1 sent to the view's handler, so the handler reads the field after it is set.
 */
package pl.bramevex.myconf.activities;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.model2.DataQueries;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.update.DatabaseLocks;

class ConferenceDescriptionLoader implements Runnable {
    final ConferenceDescriptionView conferenceDescriptionView;

    ConferenceDescriptionLoader(ConferenceDescriptionView conferenceDescriptionView) {
        this.conferenceDescriptionView = conferenceDescriptionView;
    }

    @Override
    public void run() {
        // load details from the database
        ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(this.conferenceDescriptionView.dbName).readLock();
        // The lock is taken before the database is opened and released only after it is closed.
        readLock.lock();
        DatabaseHelper dbHelper = DatabaseHelper.open(this.conferenceDescriptionView, this.conferenceDescriptionView.dbName);
        SQLiteDatabase db = dbHelper.getDatabase();
        Congress activeCongress = this.conferenceDescriptionView.getCongress().getCongress();
        this.conferenceDescriptionView.conferenceDetails =
                DataQueries.loadConferenceDetails(this.conferenceDescriptionView.getApplicationContext(),
                        this.conferenceDescriptionView.conferenceId,
                        activeCongress.getLocalId(), db);
        dbHelper.close();
        readLock.unlock();

        // notify the output handler that the conference details have been loaded
        Message message = this.conferenceDescriptionView.handler.obtainMessage();
        message.what = 1;
        this.conferenceDescriptionView.handler.sendMessage(message);
    }
}
