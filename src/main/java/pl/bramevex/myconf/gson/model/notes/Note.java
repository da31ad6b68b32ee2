/*
 * Holds a user's note with its time of change, so a list sorted by its natural order shows the
 * last edited note first. The short constructor stamps the current time and leaves the label null.
 * setContent restamps the time while setLabel does not, so relabelling a note never moves it in
 * that order.
 */
package pl.bramevex.myconf.gson.model.notes;

/**
 * The user's note on a session or an event: type ("session" or "event"), the item id, the text,
 * a label (the item's title) and the time of its last change in milliseconds. Notes sort newest
 * first.
 */
public class Note implements Comparable<Note> {

    private String type;
    private int id;
    private String content;
    private String label;
    private long timestamp;

    public Note(String type, int id, String content) {
        this(type, id, content, null, System.currentTimeMillis());
    }

    public Note(String type, int id, String content, String label, long timestamp) {
        this.type = type;
        this.id = id;
        this.content = content;
        this.label = label;
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        this.timestamp = System.currentTimeMillis();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int compareTo(Note other) {
        return Long.compare(other.timestamp, timestamp);
    }
}
