/*
 * Untitled, full-width dialog activity showing the header extra in a TextView and the message
 * extra as HTML in a transparent WebView. The message is inserted unescaped into a fixed body with
 * justified black text and loaded with no base URL.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Method;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.Logger;

// text dialog
public class MySimpleTextDialog extends Activity {
	
	private TextView headerView;
	private WebView messageView;
	
	private String message;
	private String header;
	    
    // make webview background transparent (according to API level)
	private void makeBackgroundTransparent( View view ) {
    	// setLayerType is looked up on WebView by reflection. When it is found, the view gets a
    	// software layer, and in either case its background is then made transparent.
    	Method method;
    	
    	try {
    		Class<WebView> c = WebView.class;
            method = c.getMethod( "setLayerType", int.class, Paint.class );
            
    	} catch( NoSuchMethodException e ) {
    		Logger.warn( "WebView", "This implementation of WebView doesn't contain setLayerType method" );
            method = null;
        }

        if ( method != null ) {
        	view.setLayerType( View.LAYER_TYPE_SOFTWARE, null );
        }
        
        view.setBackgroundColor( Color.TRANSPARENT );
    }
	
    @Override
    public void onCreate( Bundle savedInstanceState ) {
    	// Window features must be requested before setContentView, so this call comes first.
    	requestWindowFeature( Window.FEATURE_NO_TITLE );
    	super.onCreate( savedInstanceState );
    	setContentView( R.layout.my_simple_text_dialog );
    	
		WindowManager.LayoutParams params = getWindow().getAttributes();
    	params.width = WindowManager.LayoutParams.MATCH_PARENT;
    	getWindow().setAttributes( params );
    	
    	messageView = (WebView)findViewById( R.id.custom_dialog_message );
    	headerView = (TextView)findViewById( R.id.custom_dialog_header );
    	
    	Bundle extras = getIntent().getExtras();
    	
    	if( extras != null ) {
    		if( extras.containsKey( "header" ) ) {
    			header = extras.getString( "header" );
    		}
    		
    		if( extras.containsKey( "message" ) ) {
    			message = extras.getString( "message" );
    		}
    	}
    	
    	// A missing header extra leaves header null.
    	headerView.setText( header );
    	
    	makeBackgroundTransparent( messageView );

    	// With no message extra, string concatenation puts the text null into the body.
    	messageView.loadDataWithBaseURL(
    			null, "<html><body style='text-align:justify;color:black'>" + message + "</body></html>", "text/html", "utf-8", null );
	}
	
}
