/*
 * OK button of the barcode result screen. It puts the screen's standId into a result intent under
 * "stand_id", sets RESULT_OK and finishes, so the calling activity receives the id in
 * onActivityResult.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Returns the scanned stand id to the caller, which adds the stand to the visited ones.
 */
class BarcodeResultAddVisitedListener implements View.OnClickListener {
    final BarcodeResultView barcodeResultView;

    BarcodeResultAddVisitedListener(BarcodeResultView barcodeResultView) {
        this.barcodeResultView = barcodeResultView;
    }

    @Override
    public void onClick(View v) {
        Intent result = new Intent();
        result.putExtra("stand_id", this.barcodeResultView.standId);
        // setResult has to come before finish(), because the result is handed back when the
        // activity finishes.
        this.barcodeResultView.setResult(Activity.RESULT_OK, result);
        this.barcodeResultView.finish();
    }
}
