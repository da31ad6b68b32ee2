/*
 * Shows the venue's hotel list. A background thread runs HotelsLoadTask, which reads hotel entries
 * into hotels and then messages handler, a HotelsHandler built around this fragment. HotelsAdapter
 * turns each HotelInfo into a row with a name, an optional HTML description, and link and map
 * icons whose tags carry the URLs their click listeners read. Loading starts in onActivityCreated
 * unless isLoaded() reports data, and starts again in onResume when the static reloadNeeded flag
 * is set.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.ViewUtils;
import pl.bramevex.myconf.common.ui.RobotoLightTextView;
import pl.bramevex.myconf.venue.data.HotelInfo;

/** 
 *         Fragment, na ktorym wyswietlana jest lista hoteli.
 *         
 *         Klasa wewnetrzna Hotels Adapter jest odpowiedzialna za stworzenie wiersza dla
 *         kazdego z hoteli
 */

public class HotelsFragment extends CongressFragment {
			
	HotelsAdapter adapter;
    ListView hotelList;
	/**
	 * HotelsLoadTask writes this off the UI thread. While it is null, getCount reports 0.
	 */
	ArrayList <HotelInfo> hotels;
	TextView emptyText;	
	ProgressBar progressBar;
	/**
	 * These constants repeat the codes, key and type that HotelsLoadTask, HotelsHandler and the
	 * map listeners write as literals. Keep them in step.
	 */
	private final int mapMessage = 2;
	private final String mapUrlKey = "mapurl";
	private final int listMessage = 1;
	private final int emptyMessage = 3;
	/**
	 * Static, so all instances share it. onResume clears it after starting a reload.
	 */
	public static boolean reloadNeeded;
	private final String hotelType = "hotel";
	
	/**
	 * Builds rows from the enclosing fragment's hotels and reuses recycled rows. owner exposes the
	 * fragment through the adapter that is handed to HotelLinkClickListener and
	 * HotelMapClickListener.
	 */
	class HotelsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        final HotelsFragment owner = HotelsFragment.this;

        public HotelsAdapter(Context context) {
            super();
            this.inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            if (hotels != null) {
                return hotels.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the HotelInfo at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {

        	View row = arg1;
            if (row == null) {
                // Only a missing row is inflated. Each optional view below has its visibility set
                // in both branches, so a recycled row shows nothing left over from its previous
                // hotel.
                row = inflater.inflate(R.layout.venue_extra_info_list_elem, arg2, false);
            }

            
            TextView hotelName = (TextView) row.findViewById(R.id.venu_extra_info_name);
            RobotoLightTextView hotelDescription = (RobotoLightTextView) row.findViewById(R.id.venu_extra_info_description);
            ImageView link = (ImageView) row.findViewById(R.id.venu_extra_info_link);
            ImageView map = (ImageView) row.findViewById(R.id.venu_extra_info_map);
            
            HotelInfo hotel = hotels.get(position);
            hotelName.setText(hotel.getName());
            
            String descriptionString = hotel.getDescription();
            
            // A null or empty description sets the view to GONE, so the row takes no space for it.
            if (descriptionString != null && descriptionString.length() > 0) {
            	hotelDescription.setText(Html.fromHtml(descriptionString));
            	hotelDescription.setVisibility(View.VISIBLE);
            }
            else {
            	hotelDescription.setVisibility(View.GONE);
            	hotelDescription.setText("");
            }
            
            // The link icon is shown only for a non-empty link. The tag carries the URL that
            // HotelLinkClickListener reads.
            if (hotel.getLink() != null && hotel.getLink().length() > 0) {
            	link.setVisibility(View.VISIBLE);
            	link.setTag(hotel.getLink());            	
            	link.setOnClickListener( new HotelLinkClickListener(this));
            }
            else {
            	link.setVisibility(View.GONE);
            }
            
            // Any non-null map URL shows the icon, even an empty one, which HotelMapClickListener then
            // ignores.
            if (hotel.getMapUrl() != null) {
            	map.setTag(hotel.getMapUrl());
            	map.setFocusable(true);
            	map.setVisibility(View.VISIBLE);
            	// A new listener is made on each bind. The URL travels in the view tag, so the
            	// listener does not hold the hotel.
            	map.setOnClickListener( new HotelMapClickListener(this));
            }
            else {
            	map.setVisibility(View.GONE);
            }
            
            return row;
        }
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Loading runs on a new thread, and it is skipped when isLoaded() already reports
            // data.
            if (!isLoaded()) {
	        	Thread thread = new Thread(loadTask);
	            thread.start();
	        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
            super.onCreate(savedInstance);
            adapter = new HotelsAdapter(getActivity());
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
    	
        View view = inflater.inflate(R.layout.venue_hotels_view, container, false);
        hotelList = (ListView) view.findViewById(R.id.venuehotelslist);
        progressBar = (ProgressBar) view.findViewById(R.id.venue_hotels_progress_large);
        emptyText = (TextView) view.findViewById(R.id.venuehotelsemptytext);
        ViewUtils.applyAnimation(hotelList, 1, 100);
        ViewUtils.applyAnimation(progressBar, 2, 50);
        
        Logger.log(HotelsFragment.class.getName(), ": onCreateView");

        return view;
	}

    /**
     * Both starts wrap this same Runnable in a new Thread.
     */
    private Runnable loadTask = new HotelsLoadTask(this);


	@Override
	public void onResume() {

		super.onResume();
		// Reloads only when reloadNeeded is set and nothing is loaded. The flag is cleared once
		// the thread starts.
		if (reloadNeeded && !isLoaded()) {
            Thread thread = new Thread(loadTask);
            thread.start();
            reloadNeeded = false;
		}
	}
		
	/**
	 * Built with this fragment when the fragment is constructed, so HotelsLoadTask can reach it
	 * through fragment.handler from its own thread.
	 */
	Handler handler = new HotelsHandler(this);
	
	
}
