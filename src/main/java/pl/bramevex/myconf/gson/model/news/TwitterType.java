/*
 * Tells whether a TwitterMetadata name is read as a channel or as a hashtag.
 */
package pl.bramevex.myconf.gson.model.news;

/**
 * Kind of a news source: the congress's own channel (@name) or a hashtag (#name).
 */
public enum TwitterType {
    CHANNEL,
    TAG
}
