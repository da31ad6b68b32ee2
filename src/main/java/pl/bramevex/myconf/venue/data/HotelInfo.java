/*
 * Immutable value built by VenueDataReader.load from one information row, in the column order
 * name, description, link, map URL. A field is null when its column is null.
 */
package pl.bramevex.myconf.venue.data;

/**
 * One information entry of the congress (a hotel, or an entry of another info type): name, HTML
 * description, web link and map URL.
 */
public class HotelInfo {

    private final String name;
    private final String description;
    private final String link;
    private final String mapUrl;

    public HotelInfo(String name, String description, String link, String mapUrl) {
        this.name = name;
        this.description = description;
        this.link = link;
        this.mapUrl = mapUrl;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getMapUrl() {
        return mapUrl;
    }
}
