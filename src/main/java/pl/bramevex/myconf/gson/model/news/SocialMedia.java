/*
 * Gson model; only media_url is mapped, and any other keys in the element are ignored.
 */
package pl.bramevex.myconf.gson.model.news;

/**
 * One element of a tweet's "entities.media" list.
 */
public class SocialMedia {

    private String media_url;

    public String getMedia_url() {
        return media_url;
    }
}
