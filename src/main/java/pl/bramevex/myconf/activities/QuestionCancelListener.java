/*
 * Cancel button of QuestionDialog. It sets RESULT_CANCELED and finishes, so the caller sees the
 * refusal and the broadcast that QuestionDownloadListener would send never goes out.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.view.View;

/**
 * Closes the question without sending its broadcast.
 */
class QuestionCancelListener implements View.OnClickListener {
    final QuestionDialog dialog;

    QuestionCancelListener(QuestionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.setResult(Activity.RESULT_CANCELED);
        dialog.finish();
    }
}
