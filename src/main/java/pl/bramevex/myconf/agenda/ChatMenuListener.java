/*
 * Handles the chat menu item on an event description. With a network connection it reads the
 * stored chat nickname and user id from the chat preferences. When both exist, it passes the
 * nickname, the congress sequence, the fixed type "presentation" and the event id to the hosting
 * activity as a ChatDialog.ChatListener. Otherwise it opens ChatDialog with the same sequence,
 * type and event id. Without a network connection it shows a long toast instead.
 */
package pl.bramevex.myconf.agenda;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.dialogs.ChatDialog;
import pl.bramevex.myconf.common.http.HttpConnector;

class ChatMenuListener implements MenuItem.OnMenuItemClickListener {
    final EventDescriptionFragment fragment;

    ChatMenuListener(EventDescriptionFragment eventDescriptionFragment) {
        this.fragment = eventDescriptionFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (HttpConnector.isNetworkAvailable(this.fragment.getActivity().getApplicationContext())) {
            SharedPreferences shPrefs = pl.bramevex.myconf.model.CongressPrefs.getChatSettings(this.fragment.getActivity().getApplicationContext());
            String nickName = pl.bramevex.myconf.model.CongressPrefs.getUserNickname(shPrefs);
            String uuid = pl.bramevex.myconf.model.CongressPrefs.getUserUuid(shPrefs);
            // Both values are required; if either one is missing, the user goes through the
            // nickname dialog.
            if (nickName != null && uuid != null) {
                FragmentActivity activity = this.fragment.getActivity();
                // An activity that does not implement ChatListener is skipped, so the tap then has
                // no effect.
                if (activity != null && (activity instanceof ChatDialog.ChatListener)) {
                    ((ChatDialog.ChatListener) activity).onChatSelected(nickName, this.fragment.congress.getSequence(), "presentation", this.fragment.eventId);
                }
            } else {
                FragmentManager fm = this.fragment.getFragmentManager();
                ChatDialog.newInstance(this.fragment.congress.getSequence(), "presentation", this.fragment.eventId).show(fm, "fragment_chat_nickname");
            }
        } else {
            Toast.makeText(this.fragment.getActivity().getApplicationContext(), R.string.chat_requires_internet_connection, Toast.LENGTH_LONG).show();
        }
        // Returns true in every branch, so the click always counts as handled.
        return true;
    }
}
