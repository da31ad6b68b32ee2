/*
 * Untitled, full-width question dialog with cancel and download buttons. Their click listeners are
 * built with this activity during field initialisation, so they exist before onCreate attaches
 * them.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import pl.bramevex.icu2019.R;

public class NewAppVerQuestionDialog extends Activity {

	private Button cancelButton;
	private Button downloadButton;
	private TextView messageView;
	
	private View.OnClickListener cancelListener = new CancelClickListener( this );
	
	private View.OnClickListener downloadListener = new UpdateDialogClickListener( this );
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		// Window features must be requested before setContentView, so this runs before the layout
		// is set.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		super.onCreate( savedInstanceState );
		setContentView( R.layout.new_app_question_dialog );
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
    	params.width = WindowManager.LayoutParams.MATCH_PARENT;
    	getWindow().setAttributes( params );
    	
    	// Looked up here, but the shown code sets no text on it.
    	messageView = (TextView)findViewById( R.id.question_message );
    	
    	cancelButton = (Button)findViewById( R.id.question_cancel_button );
    	cancelButton.setOnClickListener( cancelListener );
    	
    	downloadButton = (Button)findViewById( R.id.question_download_button );
    	downloadButton.setOnClickListener( downloadListener );
	}
	
}
