/*
 * Stores, per congress, the last meetings answer and two timestamps in one private preferences
 * file. Each key is the congress key plus a suffix.
 */
package pl.bramevex.myconf.sync;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the B2Match synchronisation record of each congress (preferences "b2match_tracker"):
 * the last meetings answer, when a sync was requested and when the congress's meetings were cleared.
 */
public class Tracker {

    /**
     * The class has no fields, so every caller shares one stateless instance.
     */
    private static final Tracker instance = new Tracker();

    public static Tracker getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("b2match_tracker", Context.MODE_PRIVATE);
    }

    public void saveResponse(Context context, String congressKey, String json) {
        // Key example: congress key "abc" stores the answer under "abc_response". commit writes
        // synchronously before returning.
        prefs(context).edit().putString(congressKey + "_response", json).commit();
    }

    public void scheduleSync(Context context, String congressKey) {
        prefs(context).edit().putLong(congressKey + "_sync_requested", System.currentTimeMillis()).commit();
    }

    /** Records that the congress's meetings were cleared; its saved answer no longer applies. */
    public void trackCongress(Context context, String congressKey) {
        // Removes the saved answer and stamps the current time under the _cleared key in one
        // commit. The sync request time is kept.
        prefs(context).edit()
                .remove(congressKey + "_response")
                .putLong(congressKey + "_cleared", System.currentTimeMillis())
                .commit();
    }

    /** Forgets everything recorded for the congress. */
    public void clearCongress(Context context, String congressKey) {
        // Removes all three keys in one commit; keys that are absent are simply ignored.
        prefs(context).edit()
                .remove(congressKey + "_response")
                .remove(congressKey + "_sync_requested")
                .remove(congressKey + "_cleared")
                .commit();
    }
}
