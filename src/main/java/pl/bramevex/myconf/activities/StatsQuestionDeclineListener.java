package pl.bramevex.myconf.activities;

import android.view.View;

import pl.bramevex.myconf.model.CongressPrefs;

/**
 * Implements click event handling for the button used to decline sending the app usage statistics.
 */
class StatsQuestionDeclineListener implements View.OnClickListener {
    final StatsQuestionDialog statsQuestionDialog;

    StatsQuestionDeclineListener(StatsQuestionDialog statsQuestionDialog)
    {
        this.statsQuestionDialog = statsQuestionDialog;
    }

    @Override
    public void onClick(View view) {
        // The choice is stored per congressKey, and the dialog closes after storing it.
        CongressPrefs.setStatsEnabled(this.statsQuestionDialog.getApplicationContext(),
                this.statsQuestionDialog.congressKey, false);
        this.statsQuestionDialog.finish();
    }
}
