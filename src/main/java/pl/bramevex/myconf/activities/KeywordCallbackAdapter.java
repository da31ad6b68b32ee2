/*
 * Passes keyword lookup results to GetKeywordActivity. A found keyword is saved under the congress
 * id and the activity finishes with RESULT_OK. Errors and cancellations only show a toast and
 * leave the activity open, and runOnUiThread shows the toast on the UI thread whatever thread the
 * callback arrives on.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;

import pl.bramevex.myconf.keyword.KeywordCallback;
import pl.bramevex.myconf.keyword.KeywordManager;
import pl.bramevex.myconf.congress.Congress;

// keyword callback adapter
class KeywordCallbackAdapter implements KeywordCallback {
	
	final GetKeywordActivity activity;
	
	KeywordCallbackAdapter( GetKeywordActivity activity ) {
		this.activity = activity;
	}
	
	@Override
	public void onResult( Congress congress, String keyword ) {
		KeywordManager.getInstance().saveKeyword( activity.getApplicationContext(), congress.getId(), keyword );
		activity.setResult( Activity.RESULT_OK );
		activity.finish();
	}
	
	@Override
	public void onError( String message ) {
		// The error message text is not shown; the toast always uses the fixed invalid-keyword
		// string.
		activity.runOnUiThread( new InvalidKeywordToast( this ) );
	}
			
	@Override
	public void onCancel() {
		activity.runOnUiThread( new NoInternetToast( this ) );
	}
	
}
