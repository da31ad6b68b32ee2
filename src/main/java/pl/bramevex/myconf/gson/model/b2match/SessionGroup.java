/*
 * Gson model of a group's sessions array, which is null if the JSON lacks it.
 */
package pl.bramevex.myconf.gson.model.b2match;

/**
 * A B2Match session group: {"sessions": [session, ...]}.
 */
public class SessionGroup {

    private Session[] sessions;

    public Session[] getSessions() {
        return sessions;
    }
}
