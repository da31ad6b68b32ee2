/*
 * Gson model of one session; meetings is an array, not a list, and is null when its key is
 * missing.
 */
package pl.bramevex.myconf.gson.model.b2match;

/**
 * A B2Match session: {"title", "meetings": [meeting, ...]}.
 */
public class Session {

    private String title;
    private Meeting[] meetings;

    public String getTitle() {
        return title;
    }

    public Meeting[] getMeetings() {
        return meetings;
    }
}
