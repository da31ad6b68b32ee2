/*
 * Builds statistics lines and appends them, off the main thread, to the congress's file from
 * StatsLog. SyncStatsTask later sends that file and ClearStatsTask deletes it.
 */
package pl.bramevex.myconf.stats;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.model.CongressPrefs;

/**
 * Appends one usage-statistics entry to a congress's log, unless the user switched statistics off.
 * execute(congressKey, entry).
 */
public class AddNewLogTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Holds the application context, so a running task does not keep an activity alive.
     */
    private final Context context;

    public AddNewLogTask(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One entry: "uuid;congressId;itemType;itemId;action;time in ms". Action 1 is add, 2 remove. */
    public static String buildLogEntry(int congressId, int itemId, String itemType, int action, String uuid) {
        // Example: uuid "u1", congress 5, type "event", item 12 and action 1 give
        // "u1;5;event;12;1;" followed by the current epoch milliseconds.
        return uuid + ";" + congressId + ";" + itemType + ";" + itemId + ";" + action + ";" + System.currentTimeMillis();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String congressKey = params[0];
        if (!CongressPrefs.isStatsEnabled(context, congressKey)) {
            return false;
        }
        File file = StatsLog.file(context, congressKey);
        // Creates the stats directory on first use; without it, opening the file would fail.
        file.getParentFile().mkdirs();
        try {
            // Opens in append mode and adds the newline here, so each entry becomes one line after
            // the earlier ones. False means statistics were off or the write failed.
            FileOutputStream out = new FileOutputStream(file, true);
            try {
                out.write((params[1] + "\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Logger.error("AddNewLogTask", e.getMessage());
            return false;
        }
    }
}
