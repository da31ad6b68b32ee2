/*
 * Starts the two background jobs of a congress database update and supplies the helpers they call
 * back into. A check (loadDelta, or sync with a DeltaEvents listener) runs UpdateCheck, which
 * reads serverAddress and calls fetchRemoteVersion and getLocalVersion on this client. A download
 * (syncData and its three aliases) runs CongressUpdateTask, which is handed this client. Each
 * starter throws its own checked exception when its task cannot even start; a check that later
 * fails reaches the listener's onCheckFailed.
 */
package pl.bramevex.myconf.update;

/*
 * Update protocol of a congress database (served by every base URL of R.array.delta3_servers,
 * tried in turn; <db> is Congress.getDatabaseName(), i.e. the congress "path"):
 *   GET <server>/sqlites/<db>/version            -> 200, text/plain: the current version, e.g. "3"
 *   GET <server>/sqlites/<db>/<version>.compress -> 200, a ZIP archive holding one entry: the
 *                                                   congress SQLite database file
 * The version the device holds is kept in preferences "delta3_current_version" under <db>
 * (none yet = ""); a check reports an update when the server's version differs from it.
 * saveDatabase unzips the archive next to the databases, CongressUpdateTask verifies it
 * (PRAGMA integrity_check), renames it to context.getDatabasePath(<db>) under the write lock of
 * DatabaseLocks.getLock(<db>) and records the version. Images come inside the database, in the
 * table "<db>_images" (name TEXT, data BLOB), which ImageTable.install() writes to disk.
 */

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.RejectedExecutionException;

import pl.bramevex.myconf.common.ZipUtils;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.update.errors.DeltaLoadException;
import pl.bramevex.myconf.update.errors.DeltaSyncException;

/**
 * Checks for and downloads new versions of one congress database.
 */
public class DeltaSyncClient {

    final Congress congress;
    /**
     * This field is package-visible because UpdateCheck passes it straight to fetchRemoteVersion.
     */
    final String[] serverAddress;

    public DeltaSyncClient(Congress congress, String[] serverAddress) {
        this.congress = congress;
        this.serverAddress = serverAddress;
    }

    /** Checks in the background whether the server has a newer database; the answer goes to listener. */
    public void loadDelta(Context context, UpdateCheck.DeltaProgressListener listener) throws DeltaLoadException {
        // The network test runs first, so an offline device gets an immediate exception instead of
        // a background lookup that would only fail.
        if (!HttpConnector.isNetworkAvailable(context)) {
            throw new DeltaLoadException("No network connection");
        }
        try {
            // AsyncTask.execute throws RejectedExecutionException when its executor refuses the
            // task. It is rethrown as the checked DeltaLoadException, so callers handle both start
            // failures the same way.
            new UpdateCheck(context, this, listener).execute();
        } catch (RejectedExecutionException e) {
            throw new DeltaLoadException("Cannot start the update check", e);
        }
    }

    /** The same check, answered as a DeltaEvent whose success means a newer database is available. */
    public void sync(Context context, final DeltaEvents.DeltaProgressListener listener) throws DeltaLoadException {
        // Maps the two callbacks onto one event: a finished check becomes whether the versions
        // differ, and a failed check becomes false. The caller therefore cannot tell "no update"
        // from "no server answered".
        loadDelta(context, new UpdateCheck.DeltaProgressListener() {
            @Override
            public void onCheckFinished(UpdateCheck.CheckResult result) {
                listener.onNetworkChecked(new DeltaEvents.DeltaEvent(result.isUpdateAvailable()));
            }

            @Override
            public void onCheckFailed() {
                listener.onNetworkChecked(new DeltaEvents.DeltaEvent(false));
            }
        });
    }

    /**
     * Downloads and installs the server's current database unless the device already has it.
     * notifyConferences: the congress is new on the device (registered as loaded by
     * ConferenceNotifier and reported to the congress list) rather than an update of the current one.
     */
    public void syncData(Context context, CongressUpdateTask.ProgressListener progressListener,
                         CongressUpdateTask.FinishListener finishListener, Date updateDate,
                         boolean notifyConferences) throws DeltaSyncException {
        try {
            // The task gets the application context, so it holds no activity while it downloads.
            new CongressUpdateTask(context.getApplicationContext(), this, null, progressListener, finishListener,
                    updateDate, notifyConferences).execute();
        } catch (RejectedExecutionException e) {
            throw new DeltaSyncException("Cannot start the download", e);
        }
    }

    /**
     * download, sync and start are the same call as syncData under other names, so any change to
     * how a download starts belongs in syncData.
     */
    public void download(Context context, CongressUpdateTask.ProgressListener progressListener,
                         CongressUpdateTask.FinishListener finishListener, Date updateDate,
                         boolean notifyConferences) throws DeltaSyncException {
        syncData(context, progressListener, finishListener, updateDate, notifyConferences);
    }

    public void sync(Context context, CongressUpdateTask.ProgressListener progressListener,
                     CongressUpdateTask.FinishListener finishListener, Date updateDate,
                     boolean notifyConferences) throws DeltaSyncException {
        syncData(context, progressListener, finishListener, updateDate, notifyConferences);
    }

    public void start(Context context, CongressUpdateTask.ProgressListener progressListener,
                      CongressUpdateTask.FinishListener finishListener, Date updateDate,
                      boolean notifyConferences) throws DeltaSyncException {
        syncData(context, progressListener, finishListener, updateDate, notifyConferences);
    }

    /** The version of the database on the device; "" when none was installed. */
    String getLocalVersion(Context context) {
        String version = CongressPrefs.getDeltaVersion(context, congress.getDatabaseName());
        // A missing preference becomes "", so CheckResult compares two non-null strings. Because
        // fetchRemoteVersion never returns a blank version, a congress that was never installed
        // always reports an update.
        return version != null ? version : "";
    }

    String fetchRemoteVersion(String[] servers, Context context) throws UpdateErrors.VersionLookupException {
        String version = HttpConnector.fetchStringFromAny("/sqlites/" + congress.getDatabaseName() + "/version", servers, null);
        // A null or blank answer becomes a checked exception, so callers never receive an empty
        // version. The value is not trimmed here; UpdateCheck trims it.
        if (version == null || version.trim().length() == 0) {
            throw new UpdateErrors.VersionLookupException("No version of " + congress.getDatabaseName() + " on the servers");
        }
        return version;
    }

    /** Unpacks the downloaded archive into a file beside the databases and returns its path. */
    String saveDatabase(Context context, ByteArrayOutputStream data, String dbName, String version)
            throws UpdateErrors.DownloadException {
        try {
            // Both the archive and the unpacked database are held fully in memory as byte arrays
            // before anything is written.
            byte[] database = ZipUtils.unzip(data.toByteArray()).toByteArray();
            // An archive whose entry is empty is rejected before any file is created, rather than
            // being left for the integrity check.
            if (database.length == 0) {
                throw new UpdateErrors.DownloadException("Empty archive for " + dbName + " " + version);
            }
            // The file is written into the directory of the installed database, so the later
            // rename to getDatabasePath(dbName) stays within one directory.
            File dir = context.getDatabasePath(dbName).getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // For example, dbName "congress" and version "3" give "congress-3.download". A second
            // download of the same version overwrites that file.
            File file = new File(dir, dbName + "-" + version + ".download");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(database);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Unzip, file creation and write errors all leave as DownloadException, with the
            // IOException kept as the cause.
            throw new UpdateErrors.DownloadException("Cannot unpack " + dbName + " " + version, e);
        }
    }
}
