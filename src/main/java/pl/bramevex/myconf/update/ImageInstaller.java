/*
 * Installs a database's image table and then copies the current congress's conference entries into
 * preferences. The database work runs under the read lock for that database name from
 * DatabaseLocks, so it cannot overlap the rename in CongressUpdateTask. Every exception is caught
 * and logged, and the boolean result only says whether the image table was installed.
 */
package pl.bramevex.myconf.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.model.ConferenceEntry;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.info.model.CongressInfoRepository;

class ImageInstaller {
    private String databaseName;
    private Context context;

    public ImageInstaller(String databaseName, Context context) {
        this.databaseName = databaseName;
        this.context = context;
    }

    /**
     * Returns true once imageTable.install completes, even if loading or saving the entries fails
     * afterwards. It returns false only if a failure happens before or during the install.
     */
    boolean installImagesAndSetConferences() {
        boolean result = false;

        try {
            ReentrantReadWriteLock lock = DatabaseLocks.getLock(databaseName);
            ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
            readLock.lock();

            DatabaseHelper dbHelper = null;
            ArrayList<OrderedConference> entries;
            int sequence;
            try {
                dbHelper = DatabaseHelper.getInstance(context, databaseName);
                SQLiteDatabase db = dbHelper.getDatabase();

                ImageTable imageTable = new ImageTable(databaseName + "_images", context, db);
                imageTable.install();

                result = true;

                // The congress id and sequence come from the current congress saved in
                // CongressPrefs, not from the databaseName this installer was built with.
                int congressId = CongressPrefs.loadCurrentCongress(context).getCongress().getId();
                sequence = CongressPrefs.loadCurrentCongress(context).getSequence();
                entries = CongressInfoRepository.loadEntries(context, congressId, db);
            } finally {
                if (dbHelper != null)
                    dbHelper.close();
                // The lock is released before saving conferences, because that step touches
                // preferences only, not the database; it is released on a failure too.
                readLock.unlock();
            }

            // Any exception thrown while saving is caught by the handler below, and result stays
            // true.
            saveConferences(entries, sequence);

        } catch (Exception e) {
            String message = e.getMessage() != null ? e.getMessage() : "Something went wrong with installImagesAndSetConferences";
            Logger.error("MakeChangesOnDBAT", message);
        }

        return result;
    }

    private void saveConferences(ArrayList<OrderedConference> entries, int sequence) {
        // A null or empty list writes nothing, so previously saved user conferences stay as they
        // were.
        if (entries == null || entries.size() <= 0) return;

        ArrayList<ConferenceEntry> conferenceEntries = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            ConferenceEntry conferenceEntry = new ConferenceEntry();
            conferenceEntry.setValue(entries.get(i).getValue());
            conferenceEntry.setOrder(entries.get(i).getOrder());
            conferenceEntries.add(conferenceEntry);
        }

        // A null comparator sorts by natural ordering, so ConferenceEntry has to be Comparable. If
        // it is not, the ClassCastException thrown here is caught and logged by the caller.
        Collections.sort(conferenceEntries, null);
        CongressPrefs.saveUserConferences(context, conferenceEntries, sequence);
    }
}
