/*
 * Files each incoming push message under a congress id: the number after the congress topic
 * prefix, or otherwise the id stored as the current congress.
 */
package pl.bramevex.myconf.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import pl.bramevex.myconf.push.store.MessageStore;

/**
 * Receives the push messages of the topics the app subscribes to ("android" and "C4ME&lt;congress id&gt;")
 * and keeps them in the inbox of that congress (MessageStore, read by InboxFragment); messages of
 * the "android" topic go to the congress open now.
 */
public class PushReceiver extends FirebaseMessagingService {

    /**
     * For example, a message from "/topics/C4ME12" is filed under 12.
     */
    private static final String CONGRESS_TOPIC = "/topics/C4ME";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        int userId;
        if (from != null && from.startsWith(CONGRESS_TOPIC)) {
            // The part after the prefix must be a number; Integer.parseInt throws otherwise.
            userId = Integer.parseInt(from.substring(CONGRESS_TOPIC.length()));
        } else {
            // Without a stored current congress, the message is filed under -1.
            userId = getSharedPreferences("current_congress", MODE_PRIVATE).getInt("congressId", -1);
        }
        Map<String, String> data = remoteMessage.getData();
        // A missing "title" or "message" key is stored as null.
        MessageStore.addMessage(this, userId, remoteMessage.getSentTime(), data.get("title"), data.get("message"));
    }
}
