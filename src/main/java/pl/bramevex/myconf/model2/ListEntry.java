/*
 * Immutable holder for a single stream URL, stored as given and only read back.
 */
package pl.bramevex.myconf.model2;

/**
 * A video stream of a session or event (table stream), given by its URL.
 */
public class ListEntry {

    private String url;

    public ListEntry(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
