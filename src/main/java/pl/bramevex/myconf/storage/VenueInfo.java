/*
 * Immutable holder of a venue's id, title, HTML description and maps link, set once in the
 * constructor. Nothing checks the values, so any text may be null and the id may be any int.
 */
package pl.bramevex.myconf.storage;

/**
 * The venue of a congress: its id (the key of its plans), title, HTML description and maps link.
 */
public class VenueInfo {

    private final int id;
    private final String title;
    private final String description;
    private final String mapsLink;

    public VenueInfo(int id, String title, String description, String mapsLink) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.mapsLink = mapsLink;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getMapsLink() {
        return mapsLink;
    }
}
