/*
 * Dialog-styled screen for the chat login. onCreate hands this activity to the OK and Cancel
 * listener objects, attaches the watcher with the login pattern from ChatUtils, and focuses the
 * field with the soft keyboard shown. onResume refills the field from the saved login each time
 * the screen returns.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.regex.Pattern;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.chat.ChatUtils;
import pl.bramevex.myconf.chat.LoginTextWatcher;

/**
 * Dialog-style screen for entering the chat login. The OK button state follows LoginTextWatcher.
 */
public class ChatAccountDialog extends Activity {

	private Context	appContext;
	private Pattern loginPattern;
	EditText		loginField;
	private Button	okButton;
	private Button cancelButton;
	
	public ChatAccountDialog() {

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requested after super.onCreate, but before setContentView, which it must precede.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		appContext = getApplicationContext();
		setContentView(R.layout.chat_account_activitydlg);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		
		loginPattern = ChatUtils.getPattern();

		loginField = (EditText) findViewById(R.id.chat_user_login);
		
		okButton = (Button) findViewById(R.id.chat_ok_button);
		okButton.setOnClickListener(new ChatAccountSaveClickListener(this));

		cancelButton = (Button) findViewById(R.id.chat_cancel_button);		
		cancelButton.setOnClickListener(new ChatAccountCancelClickListener(this));
		
		loginField.addTextChangedListener(new LoginTextWatcher(loginField, okButton, loginPattern));
		
		loginField.requestFocus();
		// Asks for the keyboard to be visible when this window gets focus, so typing can start at
		// once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the dialog, and the key still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}


	@Override
    protected void onResume() {
		super.onResume();
		
		String chatLogin = ChatUtils.getSavedLogin(appContext);
		// A null saved login leaves the field as it is; setText notifies the watcher, so the OK
		// state is worked out again for the restored text.
		if (chatLogin != null) {
			loginField.setText(chatLogin);	
		}
	}


}
