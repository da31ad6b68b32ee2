/*
 * Turns an update task's progress callbacks into messages for the agenda activity's
 * messageHandler, so the activity reacts on that handler's thread. Only the three negative image
 * stages are forwarded, and ordinary progress values are dropped.
 */
package pl.bramevex.myconf.activities;

import android.os.Message;

import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.update.CongressUpdateTask;

/**
 * Passes the image installation stages of an update on to the activity handler.
 */
class AgendaProgressListener implements CongressUpdateTask.ProgressListener {

    final AgendaSherlockFragmentActivity agendaActivity;

    AgendaProgressListener(AgendaSherlockFragmentActivity agendaActivity) {
        this.agendaActivity = agendaActivity;
    }

    @Override
    public void onUpdateProgress(int progress, Congress congress) {

        // obtainMessage binds the message to messageHandler, so sendMessage needs no other target.
        // For example, progress -3 reaches the activity as what 12.
        Message message = this.agendaActivity.messageHandler.obtainMessage();
        // Images started (-1), installed (-3) and failed (-2) map to codes 11, 12 and 13. Any other
        // value leaves the obtained message unsent.
        switch (progress) {
            case -1:
                message.what = 11;
                this.agendaActivity.messageHandler.sendMessage(message);
                break;
            case -3:
                message.what = 12;
                this.agendaActivity.messageHandler.sendMessage(message);
                break;
            case -2:
                message.what = 13;
                this.agendaActivity.messageHandler.sendMessage(message);
                break;
        }
    }
}
