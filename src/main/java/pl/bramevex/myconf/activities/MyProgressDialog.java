/*
 * Untitled, full-width activity showing a progress bar and the text from the message extra. It is
 * driven by two broadcast receivers and a ProgressMessageHandler, all created with this activity.
 * The receivers are registered in onResume for the dismiss_my_dialog and update_better_progress
 * actions and unregistered in onDestroy; closeDialog finishes the activity.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.bramevex.icu2019.R;

public class MyProgressDialog extends Activity {

	// receivers for dismiss and progress update broadcasts
	private BroadcastReceiver dismissReceiver = new DismissReceiver( this );
	private BroadcastReceiver updateReceiver = new UpdateProgressReceiver( this );
	
	// message displayed in dialog
	String message;
	/**
	 * Package-private, like message and handler, so classes given this activity can reach it.
	 */
	TextView messageView;
	private ProgressBar progressBar;
	
	Handler handler = new ProgressMessageHandler( this );
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.my_progress_dialog );
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
    	getWindow().setAttributes( params );
		
    	messageView = (TextView)findViewById( R.id.progress_dialog_message );
    	progressBar = (ProgressBar)findViewById( R.id.progress_dialog_progressbar );
    	
		Bundle extras = getIntent().getExtras();

    	if( extras != null ) {
    		if( extras.containsKey( "message" ) ) {
    			message = extras.getString( "message" );
    		}
    	}
    	
    	// With no message extra the field stays null and the view shows no text.
    	messageView.setText( message );
	}
	
	// close dialog for user display
	final void closeDialog() {
		finish();
	}
	
	// destroy objects
	protected void onDestroy() {
		
		// Unregistering a receiver that is not registered throws IllegalArgumentException. The
		// empty catch ignores it so that onDestroy still reaches super.
		try {
			unregisterReceiver( dismissReceiver );
			unregisterReceiver( updateReceiver );
		}
		catch( Exception e ) {}
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		
		// Removing any earlier registration first keeps a repeated onResume from registering the
		// same receivers twice. On the first resume nothing is registered yet, and the exception
		// is swallowed.
		try {
			unregisterReceiver( dismissReceiver );
			unregisterReceiver( updateReceiver );
		}
		catch( Exception e ) {}
		
		registerReceiver( dismissReceiver, new IntentFilter( "dismiss_my_dialog" ) );
		registerReceiver( updateReceiver, new IntentFilter( "update_better_progress" ) );
		super.onResume();
	}
	
}
