/*
 * Holds one news source of a congress with its cached tweets and the since_id for the next fetch,
 * so a caller can check isEnabled, read the posts and ask only for tweets newer than getLastId.
 * The constructor stores the posts list reference as given, so later changes to that list show
 * through getPosts.
 */
package pl.bramevex.myconf.gson.model.news;

import java.util.List;

/**
 * One news source of a congress (a channel or a tag) with its enabled flag, its cached posts and
 * the largest tweet id cached so far (used as since_id).
 */
public class TwitterMetadata {

    private int congressId;
    private String name;
    private boolean enabled;
    private List<Tweet> posts;
    private long lastId;
    private TwitterType type;

    public TwitterMetadata(int congressId, String name, boolean enabled, List<Tweet> posts, long lastId, TwitterType type) {
        this.congressId = congressId;
        this.name = name;
        this.enabled = enabled;
        this.posts = posts;
        this.lastId = lastId;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<Tweet> getPosts() {
        return posts;
    }

    public long getLastId() {
        return lastId;
    }

    public TwitterType getType() {
        return type;
    }
}
