/*
 * Relays the end of a congress update task to the drawer activity. A cancelled update posts a
 * message with what code 4 to the activity's message handler. A finished update, with or without
 * error, does nothing here.
 */
package pl.bramevex.myconf.common;

import android.os.Message;

import java.util.Date;

import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.update.CongressUpdateTask;

class ActivitySyncListener implements CongressUpdateTask.FinishListener{

    final MainDrawerActivity activity;

    ActivitySyncListener(MainDrawerActivity activity){

        this.activity = activity;
    }
    @Override
    public void onUpdateFinished(boolean withError, Date repoDate, Congress congress) {

    }

    @Override
    public void onUpdateCancelled(Congress congress) {

        Message msg = activity.messageHandler.obtainMessage();
        msg.what = 4;
        activity.messageHandler.sendMessage(msg);
    }
}
