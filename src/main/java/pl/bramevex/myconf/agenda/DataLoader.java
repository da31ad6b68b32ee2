/*
 * Loads a person's contact record and the events and sessions linked to them into the fragment's
 * fields, then posts message 1 to the fragment's handler. The contact is looked up by positive id,
 * else by non-empty e-mail, else by other unique id. All queries run under the congress's read
 * lock, on a database opened for that congress code.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.model2.DataQueries;
import pl.bramevex.myconf.speakers.data.ContactStore;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.update.DatabaseLocks;

class DataLoader implements Runnable {
    final PersonDescriptionFragment fragment;

    DataLoader(PersonDescriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContextWrapper activity = fragment.getActivity();
        // A detached fragment has no activity; the load then ends without sending any message.
        if (activity == null) {
            return;
        }

        Context conx = activity.getApplicationContext();

        // The read lock for this congress code is held across opening the database, every query
        // and closing it.
        ReentrantReadWriteLock.ReadLock rl = (DatabaseLocks.getLock(fragment.congress.getCongress().getCode()).readLock());
        rl.lock();
        DatabaseHelper dbh = DatabaseHelper.getInstance(conx, fragment.congress.getCongress().getCode());
        SQLiteDatabase db = dbh.getDatabase();

        if (fragment.contactInfoId>0) {
            fragment.contact = ContactStore.getById(fragment.contactInfoId, db);
        }
        else if (fragment.contactInfoId<=0 && fragment.email!=null && !fragment.email.isEmpty()) {
            fragment.contact = ContactStore.getByEmail(fragment.email, db);
        }
        else if (fragment.contactInfoId<=0 && fragment.otherUniqueId!=null) {
            fragment.contact = ContactStore.getByUniqueId(fragment.otherUniqueId, db);
        }

        // found by e-mail or unique id: the events and sessions are those of the person found
        if (fragment.contact != null) {
            fragment.contactInfoId = fragment.contact.getId();
        }

        // When no contact is found, the queries run with contactInfoId unchanged.
        fragment.presenterEvents = DataQueries.getPresenterEvents(conx, (fragment.contactInfoId), db);
        fragment.authorEvents = DataQueries.getAuthorEvents(conx, (fragment.contactInfoId), db);
        fragment.speakerEvents = DataQueries.getSpeakerEvents(conx, (fragment.contactInfoId), db);
        fragment.discussantEvents = DataQueries.getDiscussantEvents(conx, (fragment.contactInfoId), db);
        fragment.sessions = DataQueries.getSessions(conx, (fragment.contactInfoId), db);
        dbh.close();
        rl.unlock();

        // The message is posted only after the lock is released.
        Message m = fragment.handler.obtainMessage();
        m.what = 1;
        fragment.handler.sendMessage(m);
    }
}
