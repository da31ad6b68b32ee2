/*
 * Gson target for the meetings answer. The field name must equal the JSON key, and the map is null
 * when that key is absent.
 */
package pl.bramevex.myconf.gson.model.b2match;

import java.util.Map;

/**
 * The B2Match meetings answer for one user: {"session_groups": {key: session group, ...}}.
 */
public class B2MatchResponse {

    private Map<String, SessionGroup> session_groups;

    public Map<String, SessionGroup> getSession_groups() {
        return session_groups;
    }
}
