/*
 * Registers a newly installed congress database. Under a read lock it installs the congress's
 * image table and saves its conferences as the user's conferences, and then it records the
 * congress as loaded. The lock comes from DatabaseLocks, keyed by database name.
 */
package pl.bramevex.myconf.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.info.model.CongressInfoRepository;
import pl.bramevex.myconf.model.ConferenceEntry;
import pl.bramevex.myconf.model.CongressPrefs;

/**
 * Makes a congress whose database was just put on the device known to the app: installs its
 * images and stores it among the loaded congresses, which the congress lists read.
 */
public class ConferenceNotifier {

    private final Context context;

    public ConferenceNotifier(Context context) {
        this.context = context;
    }

    public void refresh(Congress congress) throws IOException {
        String name = congress.getDatabaseName();
        // A read lock lets other readers proceed while it blocks any holder of the write lock on
        // the same database name.
        ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(name).readLock();
        readLock.lock();
        DatabaseHelper helper = null;
        try {
            helper = DatabaseHelper.open(context, name);
            SQLiteDatabase db = helper.getDatabase();
            new ImageTable(name + "_images", context, db).install();
            // the new congress's conferences become the user's conferences, as ImageInstaller does on an update
            ArrayList<ConferenceEntry> conferences = new ArrayList<ConferenceEntry>();
            // Each loaded entry's value and order are copied into a new ConferenceEntry, in the
            // same sequence.
            for (OrderedConference entry : CongressInfoRepository.loadEntries(context, congress.getId(), db)) {
                ConferenceEntry conference = new ConferenceEntry();
                conference.setValue(entry.getValue());
                conference.setOrder(entry.getOrder());
                conferences.add(conference);
            }
            CongressPrefs.saveUserConferences(context, conferences, congress.getId());
        } finally {
            // The helper is closed and the lock released even when the image install or the
            // loading throws.
            if (helper != null) {
                helper.close();
            }
            readLock.unlock();
        }
        // Runs only after the lock is released, and only when every step above succeeded, since
        // any exception propagates before this line.
        CongressPrefs.saveLoadedCongress(context, congress, congress.getJson());
    }
}
