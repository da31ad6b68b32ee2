/*
 * Asks for a chat login before a chat room is opened. newInstance packs the congress id, type and
 * room id into arguments, and onCreate reads them back into package-private fields. onCreateView
 * wires the login field, the OK and cancel listeners and a LoginTextWatcher built on the ChatUtils
 * pattern. onResume then fills in a previously saved login.
 */
package pl.bramevex.myconf.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.regex.Pattern;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.chat.ChatUtils;
import pl.bramevex.myconf.chat.LoginTextWatcher;

public class ChatDialog extends DialogFragment {

    public interface ChatListener {
        /**
         * Implemented by the host activity; ChatOkListener calls it with the trimmed login and the
         * ids taken from the arguments.
         */
        void onChatSelected(String login, int congressId, String type, int roomId);
    }

    private Context context;
    private Pattern pattern;
    private Button okButton, cancelButton;
    EditText loginField;
    int congressId;
    String type;
    int roomId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Each key is read only if present, so a missing key leaves congressId and roomId at 0 and
        // type null.
        if (args != null && ! args.isEmpty()) {
            if (args.containsKey("congress_id")) {
                this.congressId = args.getInt("congress_id");
            }
            if (args.containsKey("type")) {
                this.type = args.getString("type");
            }
            if (args.containsKey("room_id")) {
                this.roomId = args.getInt("room_id");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept as a field because onResume, which runs after this, needs it to look up the saved
        // login.
        context = getActivity();

        View view = inflater.inflate(R.layout.chat_account, container);
        pattern = ChatUtils.getPattern();

        loginField = (EditText) view.findViewById(R.id.chat_user_login);
        okButton = (Button) view.findViewById(R.id.chat_ok_button);
        okButton.setOnClickListener(new ChatOkListener(this));
        cancelButton = (Button) view.findViewById(R.id.chat_cancel_button);
        cancelButton.setOnClickListener(new ChatCancelListener(this));

        // The watcher is given the OK button and the pattern, so it can react to the login text as
        // it changes.
        loginField.addTextChangedListener(new LoginTextWatcher(loginField, okButton, pattern));

        loginField.requestFocus();
        // The soft keyboard is requested together with focus, so the user can type the login
        // straight away.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        getDialog().setTitle(getString(R.string.chat_dialog_title));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read in onResume, so the field is refilled each time the dialog returns to the
        // foreground; a null result leaves the typed text as is.
        String savedLogin = ChatUtils.getSavedLogin(this.context);
        if (savedLogin != null) {
            loginField.setText(savedLogin);
        }
    }

    public static ChatDialog newInstance(int congressId, String type, int roomId) {
        ChatDialog fragment = new ChatDialog();
        Bundle args = new Bundle();
        args.putInt("congress_id", congressId);
        args.putString("type", type);
        args.putInt("room_id", roomId);
        fragment.setArguments(args);
        return fragment;
    }
}
