/*
 * Opens nothing itself when a hotel's link is clicked. It hands the URL to the owning
 * HotelsFragment's handler, whose message 2 adds a scheme if needed and starts the viewer.
 */
package pl.bramevex.myconf.agenda;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

/**
 * Sends the tagged URL to the fragment's handler as message 2 under "mapurl". It expects a
 * non-null tag, and an empty one sends nothing.
 */
class HotelLinkClickListener implements View.OnClickListener {
	final HotelsFragment.HotelsAdapter adapter;
	
	HotelLinkClickListener(HotelsFragment.HotelsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		String url = view.getTag().toString();
		if (!url.equals("")) {

            // obtainMessage takes a pooled message already targeted at this handler.
            Message msg = adapter.owner.handler.obtainMessage();
            msg.what = 2;

            Bundle bundle = new Bundle();
            bundle.putString("mapurl", url);
            msg.setData(bundle);

            adapter.owner.handler.sendMessage(msg);  
		}
	}
}
