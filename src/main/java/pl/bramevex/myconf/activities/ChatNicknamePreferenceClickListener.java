/*
 * Settings click handler for the chat nickname entry. It starts ChatAccountDialog from the
 * settings activity, and returning true tells the preference framework that the click was handled.
 */
package pl.bramevex.myconf.activities;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the chat login dialog from the settings.
 */
class ChatNicknamePreferenceClickListener implements Preference.OnPreferenceClickListener {
    final Preferences preferences;

    ChatNicknamePreferenceClickListener(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        preferences.startActivity(new Intent(preferences.getApplicationContext(), ChatAccountDialog.class));
        return true;
    }
}
