/*
 * Handler for MyProgressDialog. Message 1 copies the "message" string from the message's bundle
 * into the dialog's message field and, when messageView exists, into that view. Other codes are
 * ignored.
 */
package pl.bramevex.myconf.activities;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the progress text sent by UpdateProgressReceiver (message 1, key "message").
 */
class ProgressMessageHandler extends Handler {
    final MyProgressDialog dialog;

    ProgressMessageHandler(MyProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            dialog.message = msg.getData().getString("message");
            if (dialog.messageView != null) {
                dialog.messageView.setText(dialog.message);
            }
        }
    }
}
