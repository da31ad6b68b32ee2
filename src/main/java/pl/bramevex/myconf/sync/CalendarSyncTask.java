/*
 * Background task that syncs a congress's meetings into the device calendar, at most once per ten
 * minutes for each congress key. It reads the user id, sync flag and calendar id from the congress
 * preferences and runs MeetingCalendarSync. It then records the time of the run, so later runs
 * within ten minutes do nothing.
 */
package pl.bramevex.myconf.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.Date;

import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.model.Conference;

public class CalendarSyncTask extends AsyncTask<Void, Void, Void> {

    private Conference congress;
    private Context context;
    private String congressKey;

    public CalendarSyncTask(Conference congress, String congressKey, Context context) {

        this.congress = congress;
        this.congressKey = congressKey;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A null context or key skips everything without touching the stored epoch.
            if (context != null && congressKey != null) {
                SharedPreferences prefs = CongressPrefs.getCongressPrefs(context, congressKey);
                long prev = CongressPrefs.getCongressEpoch(context, congressKey);
                // synchronize at most once every ten minutes
                if (new Date().getTime() - prev > 10 * 60 * 1000) {

                    MeetingCalendarSync sync = new MeetingCalendarSync();

                    sync.sync(
                            context,
                            congressKey,
                            prefs.getString("user_id", null),
                            prefs.getBoolean("sync", false),
                            prefs.getString("user_cal_id", null),
                            congress);

                    CongressPrefs.setCongressEpoch(context, congressKey, new Date().getTime());
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

}
