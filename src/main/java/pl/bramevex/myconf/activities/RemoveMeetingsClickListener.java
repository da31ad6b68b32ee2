/*
 * Confirm button of DelB2MatchQuestionDialog. It starts the dialog's inner ClearB2MatchTask with
 * true as the second argument, where CancelClickListener passes false, then reports RESULT_OK and
 * closes. The task gets the application context, not the dialog.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.view.View;

/**
 * The "yes" button of the B2Match question: clears the congress's B2Match data and deletes its
 * meetings from the calendar.
 */
class RemoveMeetingsClickListener implements View.OnClickListener {
    final DelB2MatchQuestionDialog dialog;

    RemoveMeetingsClickListener(DelB2MatchQuestionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.new ClearB2MatchTask(dialog.congressName, true, dialog.getApplicationContext())
                .execute(new Void[0]);
        dialog.setResult(Activity.RESULT_OK);
        dialog.finish();
    }
}
