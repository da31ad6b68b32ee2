package pl.bramevex.myconf.activities;

import android.view.View;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.model.CongressPrefs;

/**
 * Click listener implementation for the dismiss button in the B2Match authentication dialog.
 */
class B2MatchDismissClickListener implements View.OnClickListener {
    final B2MatchAccountDialog b2MatchDialog;

    B2MatchDismissClickListener(B2MatchAccountDialog b2MatchDialog)
    {
        this.b2MatchDialog = b2MatchDialog;
    }

    @Override
    public void onClick(View view) {
        // remember in configuration of a user app not to display the dialog again
        CongressPrefs.setDontAsk(this.b2MatchDialog.appContext, this.b2MatchDialog.congressName);

        // show an info message pointing the user to the setting page
        Toast.makeText(this.b2MatchDialog.appContext, R.string.b2match_settings_toast,
                Toast.LENGTH_LONG).show();

        // close the dialog
        this.b2MatchDialog.finish();
    }
}
