/*
 * Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage, a message
 * as the push service delivers it in the extras of the MESSAGING_EVENT intent: "from" is the
 * sender or "/topics/<topic>", "google.sent_time" the time it was sent (epoch ms), and every other
 * key not starting with "google." or "gcm." is the message's data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public long getSentTime() {
        Object sent = bundle.get("google.sent_time");
        return sent == null ? 0 : Long.parseLong(sent.toString());
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // The keys collapse_key and message_type pass into the data here; the library leaves
            // them out.
            if (value instanceof String && !key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
