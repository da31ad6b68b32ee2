/*
 * Lists the congress venues by name and opens a detail fragment for a tapped entry. A
 * VenueEntriesLoadRunnable built with this fragment runs on a new thread. VenueHandler, also built
 * with this fragment, reads list, adapter, progressBar and emptyText to show either the list or
 * the empty text. VenueAdapter reads the venues field directly, so rows reflect whatever list is
 * there when they are bound.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.navigation.FragmentHost;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.common.ViewUtils;
import pl.bramevex.myconf.venue.model.VenueEntry;

public class VenueOtherFragment extends CongressFragment {
	/**
	 * Static, so one flag is shared by all instances. onResume clears it only after starting a
	 * load, which happens when isLoaded() is false.
	 */
	public static boolean reloadNeeded = false;

	VenueAdapter adapter;

	ArrayList<VenueEntry> venues;

	ListView list;

	ProgressBar progressBar;

	TextView emptyText;

	private final int loadWhat = 1;
	private final int emptyWhat = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new VenueAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.venue_other_view, container,
				false);

		list = (ListView) view.findViewById(R.id.venueotherlist);

		progressBar = (ProgressBar) view
				.findViewById(R.id.venue_other_progress_large);

		emptyText = (TextView) view.findViewById(R.id.venueotheremptytext);

		ViewUtils.applyAnimation(list, 1, 100);
		ViewUtils.applyAnimation(progressBar, 2, 50);

		// Each new view starts a load while isLoaded() is false.
		if (!isLoaded()) {
			Thread t = new Thread(loadTask);
			t.start();
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (reloadNeeded) {
			if (!isLoaded()) {
				Thread t = new Thread(loadTask);
				t.start();
				reloadNeeded = false;
			}
		}
	}

	ListView.OnItemClickListener itemClickListener = new GridItemClickListener(
			this);

	private Runnable loadTask = new VenueEntriesLoadRunnable(this);

	Handler handler = new VenueHandler(this);

	/**
	 * index must be a valid position in venues; the id and name read from that entry build the
	 * detail fragment.
	 */
	void openVenue(int index) {
		int venueID = venues.get(index).getId();
		String venueName = venues.get(index).getName();

		FragmentActivity act = getActivity();
		// Only a FragmentHost opens the detail, tagged "Child"; in any other
		// host the tap is ignored.
		if (act instanceof FragmentHost) {
			((FragmentHost) act).showFragment(R.id.venue_other_fragment, VenueExtraInfoFragment
					.newInstance(venueID, venueName), 0, "Child");
		}

	}

	class VenueAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (venues != null)
				return venues.size();
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the VenueEntry; code that needs the entry reads
			// venues, as openVenue does.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and only the name text is rebound for each position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.venue_other_list_elem,
						parent, false);
			}
			TextView value = (TextView) convertView
					.findViewById(R.id.venue_other_infotyp);
			value.setText(venues.get(position).getName());

			return convertView;
		}

		private LayoutInflater inflater;

		public VenueAdapter(Context c) {
			super();

			inflater = LayoutInflater.from(c);
		}

	}
}
