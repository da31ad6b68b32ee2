package pl.bramevex.myconf.activities;

import android.content.DialogInterface;
import android.os.Message;

import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.update.CongressUpdateTask;

/**
 * Listener of the click on the button in a dialog, passing the choice to the activity handler.
 */
class AgendaDialogClickHandler implements CongressUpdateTask.ProgressListener {

    final AgendaSherlockFragmentActivity agendaActivity;

    AgendaDialogClickHandler(AgendaSherlockFragmentActivity agendaActivity) {
        this.agendaActivity = agendaActivity;
    }

    @Override
    public void onUpdateProgress(int which, Congress congress) {

        Message message = this.agendaActivity.messageHandler.obtainMessage();
        // Buttons map to codes 11 (positive), 12 (neutral) and 13 (negative). Any other value
        // leaves the obtained message unsent.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                message.what = 11;
                this.agendaActivity.messageHandler.sendMessage(message);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                message.what = 12;
                this.agendaActivity.messageHandler.sendMessage(message);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                message.what = 13;
                this.agendaActivity.messageHandler.sendMessage(message);
                break;
        }
    }
}
