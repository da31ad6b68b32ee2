package pl.bramevex.myconf.model2;

/**
 * A conference of the congress (table conference) as a group of a day's agenda: its id and name.
 */
public class ImageEntry {

    private int id;
    private String name;

    public ImageEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public ImageEntry(ImageEntry other) {
        this(other.id, other.name);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
