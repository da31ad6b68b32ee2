package pl.bramevex.myconf.activities;

import android.view.View;

import pl.bramevex.myconf.chat.ChatUtils;

/**
 * Listener implementation saving the chat login entered in the dialog.
 */
class ChatAccountSaveClickListener implements View.OnClickListener {
    final ChatAccountDialog chatAccountDialog;

    ChatAccountSaveClickListener(ChatAccountDialog chatAccountDialog)
    {
        this.chatAccountDialog = chatAccountDialog;
    }

    @Override
    public void onClick(View view) {
        // save the trimmed login
        ChatUtils.saveLogin(this.chatAccountDialog.getApplicationContext(),
                this.chatAccountDialog.loginField.getText().toString().trim());
        this.chatAccountDialog.finish();
    }
}
