/*
 * Immutable pair of a display name and a URL; both are stored as given, null included, and only
 * read back through the getters.
 */
package pl.bramevex.myconf.model2;

/**
 * A downloadable material (table document): its name and URL.
 */
public class DescriptionLink {

    private String name;
    private String url;

    public DescriptionLink(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
