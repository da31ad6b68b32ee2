/*
 * Immutable id and name of one info type, built by VenueDataReader.load from the infotype table in
 * id order.
 */
package pl.bramevex.myconf.venue.model;

/**
 * One info type of the venue "other" list: its id and name.
 */
public class VenueEntry {

    private final int id;
    private final String name;

    public VenueEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
