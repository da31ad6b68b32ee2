/*
 * Confirm button of QuestionDialog. It reads the dialog's broadcastIntent and b2matchId fields,
 * builds an intent whose action is that string, sends it and reports RESULT_OK.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Confirms the question: sends the broadcast named by the "broadcast_intent" extra (with the
 * "b2match_id" extra when one was given) and closes.
 */
class QuestionDownloadListener implements View.OnClickListener {
    final QuestionDialog dialog;

    QuestionDownloadListener(QuestionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Without a broadcast action nothing is sent, but the dialog still returns RESULT_OK and
        // closes.
        if (dialog.broadcastIntent != null) {
            Intent intent = new Intent(dialog.broadcastIntent);
            if (dialog.b2matchId != null) {
                intent.putExtra("b2match_id", dialog.b2matchId);
            }
            dialog.sendBroadcast(intent);
        }
        dialog.setResult(Activity.RESULT_OK);
        dialog.finish();
    }
}
