package pl.bramevex.myconf.agenda;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ChatPageClient extends WebViewClient {

	//reference back to the owning fragment
	final ChatFragment fragment;
	
	ChatPageClient(ChatFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs the page's initChatroom script with the nickname and uuid. Both are escaped so a
        // quote or newline cannot end the JavaScript string early. The third argument is always an
        // empty string.
        view.loadUrl("javascript:initChatroom('"+escapeJs(fragment.nickname)+"','"+escapeJs(fragment.uuid)+"','"+"');");
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
	        view.loadUrl("javascript:android22fix();");
    	}
    	
    	fragment.progressBar.setVisibility(View.GONE);
    	view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    	// The WebView stays hidden behind the progress bar until onPageFinished shows it again.
    	fragment.progressBar.setVisibility(View.VISIBLE);
    	view.setVisibility(View.GONE);
    }
    
    /**
     * Escapes a value so it can be placed inside a single-quoted JavaScript string literal.
     * A null value is rendered as "null", as plain string concatenation would do.
     */
    private static String escapeJs(String value) {
    	if (value == null) {
    		return "null";
    	}
    	return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
	
}
