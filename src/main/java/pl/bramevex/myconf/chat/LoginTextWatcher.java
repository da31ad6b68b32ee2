/*
 * Rechecks the login after every edit and enables okButton only while the login is valid. Before
 * the first edit, the button keeps whatever state it was given.
 */
package pl.bramevex.myconf.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Enables the OK button only while the trimmed login matches the pattern.
 */
public class LoginTextWatcher implements TextWatcher {
    private final EditText loginField;
    private final Button okButton;
    private final Pattern pattern;

    public LoginTextWatcher(EditText loginField, Button okButton, Pattern pattern) {
        this.loginField = loginField;
        this.okButton = okButton;
        this.pattern = pattern;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The field is read instead of s and trimmed first, so " guest_1 " passes while "ab",
        // which is too short, disables the button.
        boolean valid = pattern.matcher(loginField.getText().toString().trim()).matches();
        okButton.setEnabled(valid);
    }
}
