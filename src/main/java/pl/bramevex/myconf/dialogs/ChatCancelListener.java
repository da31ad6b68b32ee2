/*
 * Closes the chat login dialog on cancel, saving no login and calling no listener.
 */
package pl.bramevex.myconf.dialogs;

import android.view.View;

class ChatCancelListener implements View.OnClickListener {
    final ChatDialog dialog;

    ChatCancelListener(ChatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
