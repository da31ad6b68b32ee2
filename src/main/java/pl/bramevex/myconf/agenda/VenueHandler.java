/*
 * Switches the venue screen between its display states according to the message code; codes other
 * than 1 and 2 are ignored.
 */
package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

class VenueHandler extends Handler {
	VenueHandler(VenueOtherFragment owner) {
		this.owner = owner;
	}

	final VenueOtherFragment owner;

	@Override
	public void handleMessage(Message m) {
		// The codes match VenueOtherFragment's loadWhat and emptyWhat, and the list, progressBar
		// and emptyText fields must already be set by onCreateView.
		switch (m.what) {
		case 1: // data loaded
			owner.list.setAdapter(owner.adapter);
			owner.adapter.notifyDataSetChanged();
			owner.list.setOnItemClickListener(owner.itemClickListener);
			owner.emptyText.setVisibility(TextView.GONE);
			owner.progressBar.setVisibility(ProgressBar.GONE);
			owner.list.setVisibility(ListView.VISIBLE);
			break;
		case 2: // nothing to show
			owner.progressBar.setVisibility(ProgressBar.GONE);
			owner.list.setVisibility(ListView.GONE);
			owner.emptyText.setVisibility(TextView.VISIBLE);

		}
	}
}
