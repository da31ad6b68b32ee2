/*
 * Cancel button of the barcode result screen. It reports RESULT_CANCELED with no data, so the
 * caller gets no stand id and adds nothing, and then it finishes the screen.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.view.View;

/**
 * Closes the stand screen without adding the stand.
 */
class BarcodeResultCancelListener implements View.OnClickListener {
    final BarcodeResultView barcodeResultView;

    BarcodeResultCancelListener(BarcodeResultView barcodeResultView) {
        this.barcodeResultView = barcodeResultView;
    }

    @Override
    public void onClick(View v) {
        this.barcodeResultView.setResult(Activity.RESULT_CANCELED);
        this.barcodeResultView.finish();
    }
}
