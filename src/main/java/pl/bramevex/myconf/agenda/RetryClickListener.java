/*
 * Retry button handler: restarts the stands fragment's load task on a new thread unless data is
 * already loaded.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {

	final ExhibitionStandsFragment exhibitionFragment;

	RetryClickListener(ExhibitionStandsFragment f) {
		exhibitionFragment = f;
	}

	@Override
	public void onClick(View view) {
		if(!exhibitionFragment.isLoaded()) {
    		new Thread(exhibitionFragment.loadTask).start();
    	}
	}

}
