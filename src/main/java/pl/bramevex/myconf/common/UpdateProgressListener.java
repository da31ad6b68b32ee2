/*
 * Relays CongressUpdateTask results to the activity's messageHandler by turning three negative
 * result codes into message codes. It holds only the activity reference. messageHandler must be
 * non-null whenever onUpdateProgress runs, because obtainMessage is called on it before the
 * switch.
 */
package pl.bramevex.myconf.common;

import android.os.Message;

import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.update.CongressUpdateTask;

class UpdateProgressListener implements CongressUpdateTask.ProgressListener{

    final MainDrawerActivity activity;

    UpdateProgressListener(MainDrawerActivity activity){

        this.activity = activity;
    }
    @Override
    public void onUpdateProgress(int result, Congress congress) {

        // forwards the update result to the activity's handler
        Message msg = activity.messageHandler.obtainMessage();
        // Maps -1 to 11, -3 to 12 and -2 to 13. Any other result sends nothing, and the obtained
        // message is left unused.
        switch (result) {
            case -1:
                msg.what = 11;
                // sendMessage queues the message on the handler's thread, so the handler reacts
                // after this call returns.
                activity.messageHandler.sendMessage(msg);
                break;
            case -3:
                msg.what = 12;
                activity.messageHandler.sendMessage(msg);
                break;
            case -2:
                msg.what = 13;
                activity.messageHandler.sendMessage(msg);
                break;

        }

    }
}
