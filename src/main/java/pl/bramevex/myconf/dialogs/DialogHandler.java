/*
 * Bound to the looper of the thread that constructs it. When message 1111 arrives, it passes the
 * RateDialog to the dialog's parent fragment, if that fragment implements
 * RateDialog.RateDialogListener.
 */
package pl.bramevex.myconf.dialogs;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

class DialogHandler extends Handler {
    final RateDialog dialog;

    DialogHandler(RateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage (Message msg){
        // Other message codes are ignored, and only a parent fragment is notified, not the
        // activity.
        if(msg.what == 1111) {
            Fragment fragment = dialog.getParentFragment();
            if (fragment != null && fragment instanceof RateDialog.RateDialogListener) {
                ((RateDialog.RateDialogListener) fragment).onRated(dialog.asDialog());
            }
        }
    }
}
