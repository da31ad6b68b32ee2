/*
 * Enables RateDialog's rate button only while the rating is above zero, whether the user or code
 * changed it.
 */
package pl.bramevex.myconf.dialogs;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final RateDialog dialog;

    RatingChangeListener(RateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (rating > 0) {
            dialog.rateButton.setEnabled(true);
        } else {
            dialog.rateButton.setEnabled(false);
        }
    }
}
