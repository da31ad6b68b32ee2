/*
 * Deletes the congress's statistics file from StatsLog in the background.
 */
package pl.bramevex.myconf.stats;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Drops the unsent usage-statistics entries of a congress (when it is removed). execute(congressKey).
 */
public class ClearStatsTask extends AsyncTask<String, Void, Boolean> {

    private final Context context;

    public ClearStatsTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Also returns false when there was no file to delete.
        return StatsLog.file(context, params[0]).delete();
    }
}
