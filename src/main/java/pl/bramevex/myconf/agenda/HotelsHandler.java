/*
 * Handles HotelsFragment's messages on the main thread. Codes 1 and 3 hide progressBar and show
 * either hotelList or emptyText, so only one of those two is visible. Code 2 opens the URL found
 * under "mapurl" in an external viewer. Other codes are ignored.
 */
package pl.bramevex.myconf.agenda;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import pl.bramevex.myconf.common.Logger;

/**
 * Receives messages from HotelsLoadTask and the map listeners. HotelsFragment creates it as a
 * field initialiser.
 */
class HotelsHandler extends Handler {
	final HotelsFragment fragment;
	
	HotelsHandler(HotelsFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		// 1 - show the hotel list, 3 - no hotels, 2 - open the map link
        switch (msg.what) {
        
        case 1:
       	// The adapter is attached only once data is present, so the list never shows before
       	// loading ends.
       	fragment.hotelList.setAdapter(fragment.adapter);           	
       	fragment.adapter.notifyDataSetChanged();	   	        	        
        fragment.emptyText.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.GONE);
	    fragment.hotelList.setVisibility(View.VISIBLE);
        break;
        
        // There is nothing to show, so the list stays hidden and the empty text takes its place.
        case 3:
      	fragment.progressBar.setVisibility(View.GONE);
        fragment.hotelList.setVisibility(View.GONE);
        fragment.emptyText.setVisibility(View.VISIBLE);   
        break;
        
        case 2:
    		// A missing "mapurl", a bad URL or no app to open it is caught and only logged.
    		try {
    			Bundle bundle = msg.getData();
    			String mapurl = bundle.getString("mapurl");
    			if (!mapurl.startsWith("http://") && !mapurl.startsWith("https://"))
    			     mapurl = "http://" + mapurl;
    			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapurl));
    			fragment.startActivity(myIntent);
    		} catch (Exception e) {
    			// Only the exception message is logged, tagged with HotelsFragment's simple class
    			// name.
    			Logger.log(HotelsFragment.class.getSimpleName(), e.getMessage());
    		}
            break;           	
        }
	}
}
