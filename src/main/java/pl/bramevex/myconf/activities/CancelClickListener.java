/*
 * Shared by several dialog activities, this listener branches on the dialog's runtime type. Only a
 * DelB2MatchQuestionDialog starts its inner ClearB2MatchTask, with false as the second argument
 * where RemoveMeetingsClickListener passes true. Every dialog then reports RESULT_CANCELED and
 * closes.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.view.View;

/**
 * The "no" button of the question dialogs. For the B2Match question the congress's B2Match data
 * is still cleared, but the meetings stay in the calendar; the new-version question just closes.
 */
class CancelClickListener implements View.OnClickListener {
    final Activity dialog;

    CancelClickListener(Activity dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog instanceof DelB2MatchQuestionDialog) {
            DelB2MatchQuestionDialog question = (DelB2MatchQuestionDialog) dialog;
            // ClearB2MatchTask is an inner class, hence question.new, and it is given the
            // application context rather than the dialog.
            question.new ClearB2MatchTask(question.congressName, false, question.getApplicationContext())
                    .execute(new Void[0]);
        }
        dialog.setResult(Activity.RESULT_CANCELED);
        dialog.finish();
    }
}
