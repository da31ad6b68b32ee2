/*
 * Closes the rating dialog on cancel without sending anything.
 */
package pl.bramevex.myconf.dialogs;

import android.view.View;

class RateCancelListener implements View.OnClickListener {
    final RateDialog dialog;

    RateCancelListener(RateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
