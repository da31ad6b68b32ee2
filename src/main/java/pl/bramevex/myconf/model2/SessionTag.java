/*
 * Immutable pairing of a tag's colour text with a palette index; neither value is checked or
 * converted here.
 */
package pl.bramevex.myconf.model2;

/**
 * A tag of a session (table tag): colour as "#RRGGBB" and its index into the app's colour
 * palette.
 */
public class SessionTag {

    private String color;
    private int index;

    public SessionTag(String color, int index) {
        this.color = color;
        this.index = index;
    }

    public String getColor() {
        return color;
    }

    public int getIndex() {
        return index;
    }
}
