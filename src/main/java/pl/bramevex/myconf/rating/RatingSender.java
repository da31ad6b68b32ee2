/*
 * Runs the rating request on a worker thread, stores the server's reply through
 * CongressRefresher.saveRating and then signals the caller's handler. If no server answers or the
 * reply is not a JSON object, nothing is stored and the handler gets no message.
 */
package pl.bramevex.myconf.rating;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.refresh.CongressRefresher;

/**
 * Sends a rating: POST &lt;master server&gt;/ratings/&lt;congressId&gt;/&lt;type&gt;/&lt;id&gt; with the form
 * fields "rating" (1-5), "comment" and "uuid" (the rater). The server answers with the item's new
 * statistics {"nov": votes, "avg": average}; they are stored (CongressRefresher.saveRating) and
 * the handler gets message 1111. Runs on its own thread.
 */
public class RatingSender extends Thread {

    private final Context context;
    private final int id;
    private final int congressId;
    private final String comment;
    private final String type;
    private final int rating;
    private final String uuid;
    private final Handler handler;

    /** uuid: the rater; null rates under the device's statistics id for the congress. */
    public RatingSender(Activity activity, int id, int congressId, String comment, String type, int rating,
                        String uuid, Handler handler) {
        // Keeps the application context, so the thread does not hold the activity while the
        // request runs.
        this.context = activity.getApplicationContext();
        this.id = id;
        this.congressId = congressId;
        this.comment = comment;
        this.type = type;
        this.rating = rating;
        this.uuid = uuid;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String, String> form = new HashMap<String, String>();
        form.put("rating", String.valueOf(rating));
        form.put("comment", comment);
        // CongressPrefs supplies a per-congress id when no uuid is given; its key is the congress
        // id as text.
        form.put("uuid", uuid != null ? uuid : CongressPrefs.getOrCreateStatsUuid(context, String.valueOf(congressId)));
        String[] servers = context.getResources().getStringArray(R.array.master_servers);
        // The same path is offered to each configured master server; null means no answer was
        // obtained.
        String answer = HttpConnector.postFormToAny("/ratings/" + congressId + "/" + type + "/" + id, servers, form);
        if (answer == null) {
            return;
        }
        try {
            // Parsing checks that the answer is a JSON object before it is stored.
            JSONObject stats = new JSONObject(answer);
            CongressRefresher.saveRating(context, congressId, type, id, stats.toString());
            // Sent only after the statistics and the rated flag are saved, so the handler can read
            // them at once.
            handler.sendEmptyMessage(1111);
        } catch (JSONException e) {
            Logger.error("RatingSender", e.getMessage());
        }
    }
}
