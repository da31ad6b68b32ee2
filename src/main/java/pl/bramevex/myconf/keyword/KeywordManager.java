/*
 * Validates a private-congress keyword. submitKeyword runs the HTTP request on a new thread,
 * parses the first congress in the answer and posts onResult, onError or onCancel to the main
 * looper through mainHandler. saveKeyword is separate, because submitKeyword stores nothing. One
 * shared instance is created lazily by getInstance.
 */
package pl.bramevex.myconf.keyword;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.congress.Congress;

/**
 * Checks a private-congress keyword against the server (R.string.keyword_server_url +
 * /availableCon2/resources/entities.tcongresses/keyword/&lt;keyword&gt;/, answered like the congress
 * lists with {"tCongresses": [...]}: the congress the keyword opens, or an empty list) and keeps
 * accepted keywords per congress id in the "keywords" preferences.
 */
public class KeywordManager {

    private static final String KEYWORD_PATH = "/availableCon2/resources/entities.tcongresses/keyword/";

    private static KeywordManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The method is synchronized, so two threads calling it at once still share one instance.
     */
    public static synchronized KeywordManager getInstance() {
        if (instance == null) {
            instance = new KeywordManager();
        }
        return instance;
    }

    /**
     * Asks the server on a background thread; the callback is called on the main thread.
     */
    public void submitKeyword(final Context context, final String keyword, final KeywordCallback callback) {
        // Only the configured keyword server is asked. Uri.encode escapes the keyword so that
        // spaces or slashes stay inside one path segment; for example, "my conf" becomes
        // "my%20conf".
        final String[] servers = { context.getString(R.string.keyword_server_url) };
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = HttpConnector.fetchStringFromAny(KEYWORD_PATH + Uri.encode(keyword) + "/", servers, null);
                // A null answer is reported as onCancel, the no-connection case, rather than as an
                // error.
                if (answer == null) {
                    deliverCancel(callback);
                    return;
                }
                try {
                    JSONArray congresses = new JSONObject(answer).getJSONArray("tCongresses");
                    if (congresses.length() == 0) {
                        deliverError(callback, "Unknown keyword");
                        return;
                    }
                    // Only the first congress of the list is used.
                    JSONObject item = congresses.getJSONObject(0);
                    // The pattern expects a numeric zone offset such as +0100 at the end of each
                    // date. Any other shape makes parse throw, and the catch below turns that
                    // failure, like a missing key, into onError.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                    final Congress congress = new Congress(format.parse(item.getString("startDate")),
                            format.parse(item.getString("endDate")), item.getString("path"), item.getInt("id"),
                            item.getInt("localId"), item.getString("name"), item.getString("longname"),
                            item.getString("place"));
                    // The raw JSON object is kept on the congress along with the parsed fields.
                    congress.setJson(item);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(congress, keyword);
                        }
                    });
                } catch (Exception e) {
                    // The exception's message is passed on as it is, and it can be null.
                    deliverError(callback, e.getMessage());
                }
            }
        }).start();
    }

    public void saveKeyword(Context context, int congressId, String keyword) {
        SharedPreferences prefs = context.getSharedPreferences("keywords", Context.MODE_PRIVATE);
        // commit writes synchronously. A second keyword saved for the same congress id replaces
        // the first.
        prefs.edit().putString(String.valueOf(congressId), keyword).commit();
    }

    private void deliverError(final KeywordCallback callback, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(message);
            }
        });
    }

    private void deliverCancel(final KeywordCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }
}
