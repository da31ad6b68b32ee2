package pl.bramevex.myconf.common;

import android.os.Message;

import pl.bramevex.myconf.update.UpdateCheck;

/**
 * Maps the check result to handler codes: 1 starts a download, 2 reports the data as current, 3 reports an error.
 */
class UpdateResultListener implements UpdateCheck.DeltaProgressListener {
    final MainDrawerActivity activity;

    UpdateResultListener(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckFinished(UpdateCheck.CheckResult result) {
        Message m = this.activity.messageHandler.obtainMessage();
        if (result.isUpdateAvailable()) {
            m.what = 1;
        } else {
            m.what = 2;
        }
        this.activity.messageHandler.sendMessage(m);
    }

    @Override
    public void onCheckFailed() {
        Message m = this.activity.messageHandler.obtainMessage();
        m.what = 3;
        this.activity.messageHandler.sendMessage(m);
    }
}
