/*
 * Cancel button of ChatAccountDialog. It only finishes the dialog activity, so nothing typed in is
 * kept and no result is set.
 */
package pl.bramevex.myconf.activities;

import android.view.View;

/**
 * Closes the chat login dialog without saving.
 */
class ChatAccountCancelClickListener implements View.OnClickListener {
    final ChatAccountDialog chatAccountDialog;

    ChatAccountCancelClickListener(ChatAccountDialog chatAccountDialog) {
        this.chatAccountDialog = chatAccountDialog;
    }

    @Override
    public void onClick(View view) {
        this.chatAccountDialog.finish();
    }
}
