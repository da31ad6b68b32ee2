/*
 * Checks the user id field on every edit. Only afterTextChanged does any work: it reads the whole
 * text and combines a length limit with the dialog's userIdPattern.
 */
package pl.bramevex.myconf.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the OK button of the B2Match dialog only for an id of fewer than 50 letters and digits,
 * the same rule the scanned ids follow.
 */
class B2MatchUserIdWatcher implements TextWatcher {
    final B2MatchAccountDialog b2MatchDialog;

    B2MatchUserIdWatcher(B2MatchAccountDialog b2MatchDialog) {
        this.b2MatchDialog = b2MatchDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String userId = s.toString();
        // Length is checked first, so the pattern never runs on an id of 50 or more characters.
        // For example, 49 characters pass if the pattern matches, and 50 never pass. An empty id
        // passes the length test and depends on the pattern alone.
        boolean valid = userId.length() < 50 && this.b2MatchDialog.userIdPattern.matcher(userId).matches();
        // The null check lets the watcher run even before okButton has been assigned.
        if (this.b2MatchDialog.okButton != null) {
            this.b2MatchDialog.okButton.setEnabled(valid);
        }
    }
}
