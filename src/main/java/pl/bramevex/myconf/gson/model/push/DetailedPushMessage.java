/*
 * Adds no state of its own and passes all three values straight to BasePushMessage.
 */
package pl.bramevex.myconf.gson.model.push;

/**
 * A push message kept in the inbox store for one user.
 */
public class DetailedPushMessage extends BasePushMessage {

    public DetailedPushMessage(Long timestamp, String title, String message) {
        super(timestamp, title, message);
    }
}
