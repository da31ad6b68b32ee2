/*
 * Fetches text from the congress catalogue through HttpConnector, trying every configured server,
 * and stores congress entries in preferences. fetch signals failure with null, and get turns that
 * null into a NetworkException. saveCongresses parses a tCongresses answer and saves each entry's
 * raw JSON through CongressPrefs.
 */
package pl.bramevex.myconf.congress;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.common.http.NetworkException;
import pl.bramevex.myconf.model.CongressPrefs;

/**
 * Talks to the congress catalogue (R.array.master_servers, tried in turn), which answers paths
 * such as /availableCon2/resources/entities.tcongresses/ids/&lt;ids&gt; with {"tCongresses": [...]}.
 */
public class ServerClient {

    /** The answer to path, or null when no server answered. */
    public static String fetch(String path, Context context) {
        String[] servers = context.getResources().getStringArray(R.array.master_servers);
        return HttpConnector.fetchStringFromAny(path, servers, null);
    }

    public static String get(String path, Context context) throws NetworkException {
        String answer = fetch(path, context);
        if (answer == null) {
            throw new NetworkException("No answer for " + path);
        }
        return answer;
    }

    /**
     * Stores the JSON of every congress in the catalogue answer as its "loaded_congresses" entry;
     * with onlyLoaded, only congresses already on the device are stored. Every entry is checked to
     * carry the fields CongressPrefs.loadLoadedCongresses reads.
     */
    public static void saveCongresses(String json, Context context, boolean onlyLoaded) throws JSONException, ParseException {
        // Locale.ENGLISH makes parsing independent of the device locale. A date that does not
        // match the pattern throws ParseException and ends the loop, so later entries are not
        // saved.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        JSONArray congresses = new JSONObject(json).getJSONArray("tCongresses");
        for (int i = 0; i < congresses.length(); i++) {
            JSONObject item = congresses.getJSONObject(i);
            // Building the Congress checks the fields: a missing key makes getString or getInt
            // throw JSONException before this entry is saved, while earlier entries stay saved.
            Congress congress = new Congress(format.parse(item.getString("startDate")), format.parse(item.getString("endDate")),
                    item.getString("path"), item.getInt("id"), item.getInt("localId"), item.getString("name"),
                    item.getString("longname"), item.getString("place"));
            if (!onlyLoaded || CongressPrefs.isCongressLoaded(context, congress)) {
                // The item's own JSON text is stored, not the Congress built above; that object
                // only serves the checks and the loaded lookup.
                CongressPrefs.saveLoadedCongressJson(context, congress, item.toString());
            }
        }
    }
}
