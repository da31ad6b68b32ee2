/*
 * Forwards progress-text broadcasts to a MyProgressDialog by wrapping the text in a Message for
 * the dialog's handler.
 */
package pl.bramevex.myconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * Passes the new text of an "update_better_progress" broadcast (extra "message") to the dialog's
 * handler.
 */
class UpdateProgressReceiver extends BroadcastReceiver {
    final MyProgressDialog dialog;

    UpdateProgressReceiver(MyProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the "message" extra is ignored, and no message is sent.
        if (intent.hasExtra("message")) {
            // Message.obtain takes a pooled message already targeted at dialog.handler with what =
            // 1. sendToTarget then queues it on that handler's thread, which lets the broadcast
            // thread hand text to the dialog.
            Message msg = Message.obtain(dialog.handler, 1);
            Bundle data = new Bundle();
            data.putString("message", intent.getStringExtra("message"));
            msg.setData(data);
            msg.sendToTarget();
        }
    }
}
