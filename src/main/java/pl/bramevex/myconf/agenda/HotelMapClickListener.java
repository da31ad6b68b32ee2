/*
 * Passes the tagged map URL of a hotel's map button to HotelsFragment's handler as message 2,
 * which opens it.
 */
package pl.bramevex.myconf.agenda;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import pl.bramevex.icu2019.R;

/**
 * Same as HotelLinkClickListener, except that a missing tag shows a "no map" toast instead of
 * sending a message.
 */
class HotelMapClickListener implements View.OnClickListener {
	final HotelsFragment.HotelsAdapter adapter;
	
	HotelMapClickListener(HotelsFragment.HotelsAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
    public void onClick(View view) {
		// A null tag is taken to mean there is no map, so the user gets a short toast instead.
		if (view.getTag() == null) {
			Toast.makeText(adapter.owner.getActivity(), adapter.owner.getString(R.string.no_map), Toast.LENGTH_SHORT).show();
			return;
		}
		String url = view.getTag().toString();
		// An empty tag is dropped silently, with no toast.
		if (!url.equals("")) {
			
            // The bundle key "mapurl" must match the one HotelsHandler reads in case 2.
            Message msg = adapter.owner.handler.obtainMessage();
            msg.what = 2;
            
            Bundle bundle = new Bundle();
            bundle.putString("mapurl", url);
            msg.setData(bundle);
            
            adapter.owner.handler.sendMessage(msg);  
		}
	}
}
