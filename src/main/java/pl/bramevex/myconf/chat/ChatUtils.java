/*
 * Keeps no state of its own: every call reads or writes the chat settings preferences through
 * CongressPrefs.
 */
package pl.bramevex.myconf.chat;

import android.content.Context;

import java.util.regex.Pattern;

import pl.bramevex.myconf.model.CongressPrefs;

/**
 * The chat login: the pattern a login must match, and its storage in the "chat_settings" prefs
 * (CongressPrefs keeps the nickname and the user's uuid there).
 */
public class ChatUtils {

    /**
     * 3 to 20 letters, digits, '_', '-' or '.', for example "guest_1".
     */
    public static Pattern getPattern() {
        // A new Pattern is compiled on each call. \p{L} admits letters of any script, so "żółw"
        // passes, while a space, "@" or a 21st character fails.
        return Pattern.compile("^[\\p{L}0-9_.\\-]{3,20}$");
    }

    public static String getSavedLogin(Context context) {
        return CongressPrefs.getUserNickname(CongressPrefs.getChatSettings(context));
    }

    /**
     * Saves the nickname and makes sure a uuid exists, since the chat opens only when both are
     * stored (ChatMenuListener).
     */
    public static boolean saveLogin(Context context, String login) {
        CongressPrefs.getOrCreateUserUuid(CongressPrefs.getChatSettings(context));
        return CongressPrefs.setUserNickname(context, login);
    }
}
