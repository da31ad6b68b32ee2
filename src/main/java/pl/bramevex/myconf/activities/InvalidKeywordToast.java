/*
 * Runnable that shows a short invalid-keyword toast through the application context of the
 * callback's activity. KeywordCallbackAdapter.onError posts it to the UI thread.
 */
package pl.bramevex.myconf.activities;

import android.widget.Toast;

import pl.bramevex.icu2019.R;

class InvalidKeywordToast implements Runnable {
	
	final KeywordCallbackAdapter callback;
	
	InvalidKeywordToast( KeywordCallbackAdapter callback ) {
		this.callback = callback;
	}
	
	public void run() {
		Toast.makeText( callback.activity.getApplicationContext(), R.string.invalid_keyword, Toast.LENGTH_SHORT ).show();
	}
}
