/*
 * Confirms the chat dialog. It saves the trimmed login through ChatUtils and hands it, with the
 * dialog's congress id, type and room id, to the host activity if that activity implements
 * ChatDialog.ChatListener. It then dismisses the dialog.
 */
package pl.bramevex.myconf.dialogs;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import pl.bramevex.myconf.chat.ChatUtils;

class ChatOkListener implements View.OnClickListener {
    final ChatDialog dialog;

    ChatOkListener(ChatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Context context = dialog.getActivity().getApplicationContext();
        // Trimming drops surrounding spaces, so "  user1 " is saved and sent as "user1".
        String login = dialog.loginField.getText().toString().trim();
        ChatUtils.saveLogin(context, login);
        FragmentActivity activity = dialog.getActivity();
        // An activity without the interface still gets the login saved and the dialog closed.
        if (activity != null && activity instanceof ChatDialog.ChatListener) {
            ((ChatDialog.ChatListener) activity).onChatSelected(login, dialog.congressId, dialog.type, dialog.roomId);
        }
        dialog.dismiss();
    }
}
