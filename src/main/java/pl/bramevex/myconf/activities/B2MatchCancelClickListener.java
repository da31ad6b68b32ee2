/*
 * Cancel button of the B2Match account dialog. It shows the b2match_settings_toast text as a long
 * toast through the dialog's appContext and then finishes the dialog. No account data is read or
 * stored here.
 */
package pl.bramevex.myconf.activities;

import android.view.View;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.model.CongressPrefs;

/**
 * Click listener implementation for the cancel button in the B2Match authentication dialog.
 */
class B2MatchCancelClickListener implements View.OnClickListener {
    final B2MatchAccountDialog b2MatchDialog;

    B2MatchCancelClickListener(B2MatchAccountDialog b2MatchDialog)
    {
        this.b2MatchDialog = b2MatchDialog;
    }

    @Override
    public void onClick(View view) {
        // show an info message pointing the user to the setting page
        Toast.makeText(this.b2MatchDialog.appContext, R.string.b2match_settings_toast,
                Toast.LENGTH_LONG).show();

        // close the dialog
        this.b2MatchDialog.finish();
    }
}
