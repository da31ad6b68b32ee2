/*
 * Author name and avatar address of a tweet, with the fields named after the tweet JSON keys.
 */
package pl.bramevex.myconf.gson.model.news;

/**
 * The "user" object of a tweet.
 */
public class TwitterUser {

    private String name;
    private String profile_image_url;

    public String getName() {
        return name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }
}
