/*
 * Broadcast receiver held by MyProgressDialog. On any broadcast it is registered for, it calls the
 * dialog's closeDialog without looking at the intent's action or extras.
 */
package pl.bramevex.myconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the progress dialog on the "dismiss_my_dialog" broadcast.
 */
class DismissReceiver extends BroadcastReceiver {
    final MyProgressDialog dialog;

    DismissReceiver(MyProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dialog.closeDialog();
    }
}
