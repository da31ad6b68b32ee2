/*
 * Applies a finished speaker load to the owning SpeakersFragment on the thread whose looper
 * created the handler. For message 1 it attaches the adapter, restores the position
 * SpeakersScrollPositionListener saved, wires item clicks and swaps the progress bar for the list.
 * Any other code is ignored.
 */
package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SpeakersLoadedHandler extends Handler {
	
	//reference back to the owning fragment
	final SpeakersFragment fragment;
	
	SpeakersLoadedHandler(SpeakersFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Resets displayedSpeakers to a copy of allSpeakers before re-attaching the adapter.
		if (msg.what==1) {
			fragment.displayedSpeakers = SpeakersFragment.copySpeakers(fragment.allSpeakers);
			fragment.speakersList.setAdapter(fragment.adapter);
			// A pending selection is applied only when it lies within the adapter's range. It is
			// then cleared to -1 so it applies once.
			if (fragment.speakersList!=null&&fragment.speakersList.getAdapter()!=null&&fragment.listPosition>=0&&fragment.listPosition<fragment.speakersList.getAdapter().getCount()) {
				fragment.speakersList.setSelection(fragment.listPosition);
				fragment.listPosition = -1;
			}
			// Makes the list redraw from the freshly copied data.
			fragment.adapter.notifyDataSetChanged();
			fragment.speakersList.setOnItemClickListener(fragment.itemClickListener);
			fragment.progressBar.setVisibility(View.GONE);
			fragment.speakersList.setVisibility(View.VISIBLE);
		}
	}
}
