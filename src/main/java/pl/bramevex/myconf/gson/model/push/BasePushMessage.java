/*
 * Keeps the three values an inbox row shows. The timestamp is a boxed Long so that a message with
 * no known arrival time can carry null, and readers must check it for null before unboxing.
 */
package pl.bramevex.myconf.gson.model.push;

/**
 * A push message as the inbox shows it: when it came (epoch ms, may be null), its title and text.
 */
public class BasePushMessage {

    private Long timestamp;
    private String title;
    private String message;

    public BasePushMessage(Long timestamp, String title, String message) {
        this.timestamp = timestamp;
        this.title = title;
        this.message = message;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
