package pl.bramevex.myconf.notes;

/**
 * A note of the congress description: a title and its text (HTML).
 */
public class Note2 {

    private String title;
    private String text;

    public Note2(String title, String text) {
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
