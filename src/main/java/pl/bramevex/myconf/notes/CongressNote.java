/*
 * Immutable pair of a note title and its text, both stored as given and only read through the
 * getters.
 */
package pl.bramevex.myconf.notes;

/**
 * A note of the congress description: a title and its text (HTML).
 */
public class CongressNote {

    private String title;
    private String text;

    public CongressNote(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
