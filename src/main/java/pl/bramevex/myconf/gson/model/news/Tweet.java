/*
 * Gson model filled by field name. The nested user, retweeted_status and entities objects map to
 * their own classes and are null when absent. compareTo makes a sort put tweets in ascending id
 * order.
 */
package pl.bramevex.myconf.gson.model.news;

import java.util.List;

/**
 * One tweet as the Twitter API (tweet_mode=extended) returns it. Field names are the JSON keys.
 * Tweets are ordered by id, so equal ids compare equal.
 */
public class Tweet implements Comparable<Tweet> {

    private long id;
    private String full_text;
    private String created_at;
    private TwitterUser user;
    private RetweetedStatus retweeted_status;
    private Entities entities;

    public long getId() {
        return id;
    }

    public String getFull_text() {
        return full_text;
    }

    public String getCreated_at() {
        return created_at;
    }

    public TwitterUser getUser() {
        return user;
    }

    public RetweetedStatus getRetweeted_status() {
        return retweeted_status;
    }

    public Entities getEntities() {
        return entities;
    }

    @Override
    public int compareTo(Tweet another) {
        // Comparing boxed longs avoids the overflow that subtracting two ids and casting to int
        // could cause.
        return Long.valueOf(id).compareTo(another.getId());
    }

    /**
     * The "entities" object of a tweet; only its media list is read.
     */
    public static class Entities {

        /**
         * Null when the tweet's entities carry no media key.
         */
        private List<SocialMedia> media;

        public List<SocialMedia> getMedia() {
            return media;
        }
    }
}
