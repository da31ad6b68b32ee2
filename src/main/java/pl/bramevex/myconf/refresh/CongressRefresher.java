/*
 * Fetches the rating statistics of a congress and caches them in preferences, one JSON string per
 * item key, where the readers parse them with Gson. shouldRefresh and the "rate_stats_refresh"
 * timestamps limit refresh to once per interval per congress. refresh is meant to run off the main
 * thread and sets ratingEnabled once a fetch succeeds. saveRating writes the same store after a
 * user's own rating and also marks the item as rated.
 */
package pl.bramevex.myconf.refresh;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.gson.model.ratings.RateStatModel;
import pl.bramevex.myconf.model.Conference;

/**
 * Keeps the rating statistics of a congress's presentations and sessions. refresh() reads them
 * from GET &lt;master server&gt;/ratings/&lt;congressId&gt;/stats, which answers
 * {"&lt;type&gt;_&lt;id&gt;": {"nov": votes, "avg": average}, ...}; they are stored in the
 * preferences "rate_stats_&lt;congressId&gt;" (RatingSender stores the answer to a rating there too)
 * and read from there on the main thread. Items the user rated are kept in "rated_&lt;congressId&gt;".
 */
public class CongressRefresher {

    /** Rating type of a presentation (event). */
    public static final String EVENTS = "events";
    /** Rating type of a session. */
    public static final String SESSION_TYPE = "sessions";
    /** The type the presentation details screen rates. */
    public static final String ratingCategory = EVENTS;

    /** True once the rating server gave the statistics of a congress. */
    public static volatile boolean ratingEnabled = false;

    /**
     * 10 minutes in milliseconds (600000).
     */
    private static final long REFRESH_INTERVAL = 10 * 60 * 1000;

    public static boolean shouldRefresh(Context context, int congressId) {
        long last = context.getSharedPreferences("rate_stats_refresh", Context.MODE_PRIVATE)
                .getLong(String.valueOf(congressId), 0);
        // A congress never refreshed reads 0, so the difference is large and the answer is true;
        // for example, 11 minutes after the last refresh gives true and 9 minutes gives false.
        return System.currentTimeMillis() - last > REFRESH_INTERVAL;
    }

    /** Reads the congress's rating statistics from the server (off the main thread). */
    public static void refresh(Context context, Conference conference) {
        // The conference's sequence is the congress id used in the URL and the preference names.
        int congressId = conference.getSequence();
        String[] servers = context.getResources().getStringArray(R.array.master_servers);
        String json = HttpConnector.fetchStringFromAny("/ratings/" + congressId + "/stats", servers, null);
        // No answer leaves the old statistics, the timestamp and ratingEnabled unchanged.
        if (json == null) {
            return;
        }
        try {
            JSONObject stats = new JSONObject(json);
            SharedPreferences.Editor editor = statsPrefs(context, congressId).edit();
            Iterator<String> keys = stats.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is stored as its own JSON text. Keys missing from a new answer keep
                // their old values, because nothing is removed. A value that is not an object
                // throws before commit, so a bad answer saves nothing.
                editor.putString(key, stats.getJSONObject(key).toString());
            }
            editor.commit();
            context.getSharedPreferences("rate_stats_refresh", Context.MODE_PRIVATE).edit()
                    .putLong(String.valueOf(congressId), System.currentTimeMillis()).commit();
            // volatile, so threads reading this flag see the write made on the worker thread.
            ratingEnabled = true;
        } catch (JSONException e) {
            Logger.error("CongressRefresher", e.getMessage());
        }
    }

    /** The stored statistics of a presentation, or null. */
    public static RateStatModel getRateStat(Context context, int congressId, int eventId) {
        // ratingCategory equals EVENTS, so this and fetchRateStats read the same "events_<id>"
        // key.
        return readStats(context, congressId, ratingCategory, eventId);
    }

    /** The statistics of a presentation as the server gave them last (after a rating: its answer). */
    public static RateStatModel fetchRateStats(Context context, int congressId, int eventId) {
        return readStats(context, congressId, EVENTS, eventId);
    }

    public static boolean hasRated(Context context, int congressId, int itemId, String type) {
        // Anything not recorded counts as not rated.
        return context.getSharedPreferences("rated_" + congressId, Context.MODE_PRIVATE)
                .getBoolean(type + "_" + itemId, false);
    }

    /** Stores the server's statistics of an item and marks it as rated by the user. */
    public static void saveRating(Context context, int congressId, String type, int itemId, String statsJson) {
        // commit writes synchronously, so readers on other threads see the new statistics once
        // this returns.
        statsPrefs(context, congressId).edit().putString(type + "_" + itemId, statsJson).commit();
        context.getSharedPreferences("rated_" + congressId, Context.MODE_PRIVATE).edit()
                .putBoolean(type + "_" + itemId, true).commit();
    }

    private static RateStatModel readStats(Context context, int congressId, String type, int itemId) {
        String json = statsPrefs(context, congressId).getString(type + "_" + itemId, null);
        // Nothing stored gives null, which callers must handle.
        return json == null ? null : new Gson().fromJson(json, RateStatModel.class);
    }

    private static SharedPreferences statsPrefs(Context context, int congressId) {
        // One preferences file per congress keeps the item keys of different congresses apart.
        return context.getSharedPreferences("rate_stats_" + congressId, Context.MODE_PRIVATE);
    }
}
