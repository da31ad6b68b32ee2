/*
 * Gson model. full_text is null when the key is absent, and the field name must stay equal to the
 * JSON key.
 */
package pl.bramevex.myconf.gson.model.news;

/**
 * The "retweeted_status" object of a tweet: the original tweet's text.
 */
public class RetweetedStatus {

    private String full_text;

    public String getFull_text() {
        return full_text;
    }
}
