package pl.bramevex.myconf.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.database.DatabaseHelper;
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
        ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(name).readLock();
        readLock.lock();
        DatabaseHelper helper = DatabaseHelper.open(context, name);
        try {
            SQLiteDatabase db = helper.getDatabase();
            new ImageTable(name + "_images", context, db).install();
        } finally {
            helper.close();
            readLock.unlock();
        }
        CongressPrefs.saveLoadedCongress(context, congress, congress.getJson());
    }
}
