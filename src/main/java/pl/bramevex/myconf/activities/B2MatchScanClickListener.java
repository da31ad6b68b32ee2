package pl.bramevex.myconf.activities;

import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;

import pl.bramevex.icu2019.R;

/**
 * Implementation of the onClick method for the button used to start QR scanning procedure
 * in the B2Match authentication dialog.
 */
class B2MatchScanClickListener implements View.OnClickListener {
    final B2MatchAccountDialog b2MatchDialog;

    B2MatchScanClickListener(B2MatchAccountDialog b2MatchDialog)
    {
        this.b2MatchDialog = b2MatchDialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // Any exception while starting the scan is caught and ignored, so a failed start
            // leaves the dialog open with no message.
            IntentIntegrator integrator = new IntentIntegrator(this.b2MatchDialog);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
            integrator.setPrompt(this.b2MatchDialog.getString(R.string.scan_a_code));
            integrator.initiateScan();
        }
        catch (Exception e) {
        }
    }
}
