/*
 * Keeps RateDialog's length counter in step with the comment field: "42/300" for 42 characters,
 * empty text for an empty comment, and red once the comment passes 300 characters.
 */
package pl.bramevex.myconf.dialogs;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import pl.bramevex.icu2019.R;

class CommentTextWatcher implements TextWatcher {
    final RateDialog dialog;

    CommentTextWatcher(RateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.toString().length() == 0) {
            dialog.lengthCounter.setText("");
        } else {
            dialog.lengthCounter.setText(s.toString().length() + "/300");
        }
        // The counter turns red only above 300, so exactly 300 characters keeps the normal colour,
        // matching the limit RateSubmitListener enforces.
        if (s != null && s.toString().length() > 300) {
            dialog.lengthCounter.setTextColor(Color.RED);
        } else {
            dialog.lengthCounter.setTextColor(dialog.getResources().getColor(R.color.abs__primary_text_holo_light));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
