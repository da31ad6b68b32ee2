/*
 * Gson model of the search answer. statuses is null, not empty, when its key is missing from the
 * JSON.
 */
package pl.bramevex.myconf.gson.model.news;

import java.util.List;

/**
 * The answer of the search endpoint: {"statuses": [tweet, ...]}.
 */
public class SearchResponse {

    private List<Tweet> statuses;

    public List<Tweet> getStatuses() {
        return statuses;
    }
}
