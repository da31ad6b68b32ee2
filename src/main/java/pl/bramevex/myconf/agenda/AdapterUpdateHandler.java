package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handles in UI thread message indicating that adapter is ready.
 */
class AdapterUpdateHandler extends Handler {

    AdapterUpdateHandler(ExhibitionsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) 
        {
	    	case MESSAGE_UPDATE_ADAPTER: 
	    	{
	    		// The venue map button is shown only when the venue is loaded and hasPlans is set;
	    		// otherwise its visibility is left unchanged.
	    		if(owner.venue != null && owner.hasPlans){
		    		owner.venueMapButton.setOnClickListener(owner.clickListener);
		    		owner.venueMapButton.setVisibility(View.VISIBLE);
	    		}
	    		owner.exhibitionList.setAdapter(owner.adapter);
	    		owner.adapter.notifyDataSetChanged();
	    		owner.progressBar.setVisibility(View.GONE);
	    		owner.exhibitionList.setVisibility(View.VISIBLE);
	    		break;
	    	}    
       }
    }  
    /**
     * Only this code is handled; any other message is ignored.
     */
    private static final int MESSAGE_UPDATE_ADAPTER = 1;
	final ExhibitionsFragment owner;
}
