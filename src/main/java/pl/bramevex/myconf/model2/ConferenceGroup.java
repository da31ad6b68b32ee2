/*
 * Names one conference as a group of a day's agenda. The copy constructor gives a separate object
 * with the same id and name.
 */
package pl.bramevex.myconf.model2;

/**
 * A conference of the congress (table conference) as a group of a day's agenda: its id and name.
 */
public class ConferenceGroup {

    private int id;
    private String name;

    public ConferenceGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public ConferenceGroup(ConferenceGroup other) {
        this(other.id, other.name);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
