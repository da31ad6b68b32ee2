package pl.bramevex.myconf.activities;

import android.view.View;

import b.c.c.d.a.a_2;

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
            a_2 integrator = new a_2(this.b2MatchDialog);
            integrator.a(a_2.b);
            integrator.a(this.b2MatchDialog.getString(R.string.scan_a_code));
            integrator.d();
        }
        catch (Exception e) {
        }
    }
}
