/*
 * Shows the sponsor list once SponsorLoadRunnable reports message 1. It attaches the adapter,
 * expands every group, wires child clicks and replaces the progress bar with the list; other codes
 * are ignored.
 */
package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SponsorLoadHandler extends Handler {

	final SponsorsFragment fragment;
	
	SponsorLoadHandler(SponsorsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		/* If data were successfully loaded*/
		if (msg.what == 1) {
			fragment.expandableList.setAdapter(fragment.adapter);
			fragment.adapter.notifyDataSetChanged();
			
			// Every group starts expanded, counted from the adapter after notification.
			for(int i=0; i < fragment.adapter.getGroupCount(); i++) {
				fragment.expandableList.expandGroup(i);
			}
			
			fragment.expandableList.setOnChildClickListener(fragment.childClickListener);
			
			fragment.progressBar.setVisibility(View.GONE);
			fragment.expandableList.setVisibility(View.VISIBLE);
		}
	}
	
}
