/*
 * Reads the congress's whole statistics file, posts it as one form to the master servers and, once
 * a server answers, deletes the file and stores the send time. The same file is written by
 * AddNewLogTask and deleted by ClearStatsTask.
 */
package pl.bramevex.myconf.stats;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.model.CongressPrefs;

/**
 * Sends the usage-statistics entries of a congress: POST &lt;master server&gt;/stats/&lt;congress key&gt;
 * with the form field "log" (the entries, one a line). The entries are dropped once a server
 * answered and the send time is recorded (CongressPrefs.setStatsEpoch). execute(congressKey).
 */
public class SyncStatsTask extends AsyncTask<String, Void, Boolean> {

    private final Context context;

    public SyncStatsTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String congressKey = params[0];
        File file = StatsLog.file(context, congressKey);
        // Nothing is sent when statistics are off or when no entry was ever written.
        if (!CongressPrefs.isStatsEnabled(context, congressKey) || !file.isFile()) {
            return false;
        }
        try {
            // The whole file is buffered in memory in 4096-byte reads and then posted as a single
            // UTF-8 text.
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    content.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            Map<String, String> form = new HashMap<String, String>();
            form.put("log", content.toString("UTF-8"));
            String[] servers = context.getResources().getStringArray(R.array.master_servers);
            // The server list comes from resources. A null answer means no server answered, and
            // the file is kept for a later try.
            String answer = HttpConnector.postFormToAny("/stats/" + congressKey, servers, form);
            if (answer == null) {
                return false;
            }
            // The file is deleted before the send time is stored, so the next entry starts a fresh
            // file.
            file.delete();
            CongressPrefs.setStatsEpoch(context, congressKey, System.currentTimeMillis());
            return true;
        } catch (IOException e) {
            Logger.error("SyncStatsTask", e.getMessage());
            return false;
        }
    }
}
