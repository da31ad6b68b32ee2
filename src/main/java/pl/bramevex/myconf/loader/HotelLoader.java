/*
 * Checks in the background whether the congress database holds any hotel information for the
 * configured congress. onStartLoading forces a load on every start. loadInBackground opens the
 * database under that database name's read lock, asks InformationProvider for "hotel" entries, and
 * closes the database before looking at the result. It delivers true when at least one entry came
 * back and null otherwise, never false.
 */
package pl.bramevex.myconf.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.data.info.InformationProvider;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.update.DatabaseLocks;

public class HotelLoader extends AsyncTaskLoader<Boolean> {

    private Context context;
    private Conference config;

    public HotelLoader(Context context, Conference config) {
        super(context);
        this.context = context;
        this.config = config;
    }

    @Override
    public void deliverResult(Boolean data) {
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        // No result is cached here, so every start runs a fresh query.
        forceLoad();
    }

    @Override
    public Boolean loadInBackground() {

        int congressId = config.getCongress().getId();
        String baseName = config.getCongress().getDatabaseName();

        // The read lock for this database name is held from open to close, so this read cannot
        // overlap a writer holding the same name's write lock; both are released even when the
        // read throws.
        ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(baseName).readLock();
        readLock.lock();

        DatabaseHelper databaseHelper = null;
        List data;
        try {
            databaseHelper = DatabaseHelper.getInstance(context, baseName);
            SQLiteDatabase database = databaseHelper.openDatabase();

            data = InformationProvider.getInformation(context, "hotel", congressId,
                    database);
        } finally {
            if (databaseHelper != null)
                databaseHelper.closeDatabase();

            readLock.unlock();
        }

        Boolean result = null;
        // A null or empty list leaves result null rather than false, so callers must treat null as
        // "no hotel data".
        if(data!=null&&data.size()>0)
            result = true;

        return result;
    }
}
