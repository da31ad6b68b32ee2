/*
 * Runnable that shows a short no-internet-connection toast through the callback activity's
 * application context. KeywordCallbackAdapter.onCancel posts it to the UI thread.
 */
package pl.bramevex.myconf.activities;

import android.widget.Toast;

import pl.bramevex.icu2019.R;

class NoInternetToast implements Runnable {
	
	final KeywordCallbackAdapter callback;
	
	NoInternetToast( KeywordCallbackAdapter callback ) {
		this.callback = callback;
	}
	
	public void run() {
		Toast.makeText( callback.activity.getApplicationContext(), R.string.download_no_internet_conn, Toast.LENGTH_SHORT ).show();
	}
}
