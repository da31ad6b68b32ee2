/*
 * Runs on the handler's thread when the venue fragment's load finishes.
 */
package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** Odbiera komunikat o załadowaniu danych, przełącza widok ListView na adapter i odświeża dane,
 * usuwa progressBar i włącza widoczność listy. */
class ListLoadedHandler extends Handler {

	final VenueExtraInfoFragment listFragment;

	ListLoadedHandler(VenueExtraInfoFragment listFragment) {
		this.listFragment = listFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code 1 is the value LoadDataRunnable sends; any other code is ignored.
		if (msg.what == 1) {
			listFragment.listView.setAdapter(listFragment.adapter);
			listFragment.adapter.notifyDataSetChanged();
			listFragment.progressBar.setVisibility(View.GONE);
			listFragment.listView.setVisibility(View.VISIBLE);
		}
	}
}
