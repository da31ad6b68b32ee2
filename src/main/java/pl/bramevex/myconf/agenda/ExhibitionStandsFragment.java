/*
 * Shows exhibition stands as an expandable list of groups, each stand with a visited checkbox, and
 * reacts to search broadcasts. Stand data is fetched on new threads: loadTask fetches the full
 * list, and searchTask filters by standName, standNo and institutionName. Both tasks and the
 * handler are built with this fragment and use its package-private fields. StandReceiver is
 * registered in onAttach and unregistered in onDetach. onStop marks a reload that onResume acts
 * on. Checkbox clicks go through StandCheckListener, which calls checkIn or checkOut to write the
 * visited state through AgendaDao.
 */
package pl.bramevex.myconf.agenda;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.AppUtils;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.exhibition.model.Stand;
import pl.bramevex.myconf.exhibition.model.StandGroup;
import pl.bramevex.myconf.planner.data.AgendaDao;

public class ExhibitionStandsFragment extends CongressFragment {
	/**
	 * Every call reads the outer fragment's stands field, so the list shows whatever that field
	 * holds when rows are bound. Groups are StandGroup entries, and children are their Stand
	 * objects.
	 */
	public class StandsAdapter extends BaseExpandableListAdapter {
		final ExhibitionStandsFragment owner = ExhibitionStandsFragment.this;
		private LayoutInflater inflater;
		/**
		 * getContext() here is the fragment's, so the adapter must be built after attach, as
		 * onCreate does. The paddings are 2 dp around a real logo and 15 dp around the
		 * placeholder, which makes the placeholder image smaller.
		 */
		int smallPadding = (int) AppUtils.dpToPx(2, getContext());
		int largePadding = (int) AppUtils.dpToPx(15, getContext());

		public StandsAdapter(Context ct) {
			inflater = LayoutInflater.from(ct);
		}

		/**
		 * Returns the model's stand id, unlike getChildId, which returns only the position.
		 */
		public int getStandId(int groupPosition, int childPosition) {
			return stands.get(groupPosition).getStands().get(childPosition).getId();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return stands.get(groupPosition).getStands().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its subviews cached in a ViewHolder tag only when there is no
			// recycled view to reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.stands_element_list,
						parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.stand_list_name);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.stand_add_button);
				holder.logo = (ImageView) convertView
						.findViewById(R.id.stand_list_logo);
				holder.number = (TextView) convertView
						.findViewById(R.id.stand_list_no);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Stand s = stands.get(groupPosition).getStands().get(childPosition);
			// Each attribute is set in both branches because a recycled row still shows the
			// previous stand's values.
			if (s.getNumber() != null) {
				holder.number.setText(s.getNumber());
				holder.number.setVisibility(TextView.VISIBLE);
			} else {
				holder.number.setVisibility(TextView.GONE);
			}

			if (s.getName() != null) {
				holder.name.setText(s.getName());
			} else {
				// A nameless stand falls back to its zero-based position, so the third child shows
				// "Booth #2".
				holder.name.setText("Booth #" + childPosition);
			}

			// Alpha and padding are reset in both branches, so a recycled row does not keep the
			// placeholder's dimming and large padding on a real logo.
			if (s.getLogo() != null) {
				Bitmap logo = ImageLoader.loadBitmap(s.getLogo(),
						getActivity());
				holder.logo.setPadding(smallPadding, smallPadding, smallPadding,
						smallPadding);
				holder.logo.setAlpha(1f);
				holder.logo.setImageBitmap(logo);
			} else {
				holder.logo.setAlpha(0.4f);
				holder.logo.setPadding(largePadding, largePadding,
						largePadding, largePadding);
				holder.logo.setImageDrawable(getResources().getDrawable(
						R.drawable.grey_c4me_placeholder));
			}

			// The checkbox mirrors the model's visited flag on every bind.
			if (s.isVisited()) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			// The Stand rides on the checkbox tag so StandCheckListener can read and flip its
			// visited flag; a new listener is attached on each bind.
			holder.checkBox.setTag(s);

			holder.checkBox.setOnClickListener(new StandCheckListener(this));

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null group, or a group whose stand list is null, counts as zero children instead
			// of throwing.
			if (stands.get(groupPosition) == null) {
				return 0;
			}
			if (stands.get(groupPosition).getStands() == null) {
				return 0;
			}

			return stands.get(groupPosition).getStands().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return stands.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// stands stays null until a loader fills it; until then the list shows no groups.
			if (stands != null) {
				return stands.size();
			} else {
				return 0;
			}
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.exhibition_stands_list_group_elem, parent,
						false);
			}

			TextView header = (TextView) convertView
					.findViewById(R.id.exhibition_stands_conf_group_name);
			header.setText(stands.get(groupPosition).getName());

			return convertView;
		}

		public int getGroupKey(int groupPosition) {
			return stands.get(groupPosition).getId();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolder {
			TextView name;
			CheckBox checkBox;
			ImageView logo;
			TextView number;
		}
	}

	ArrayList<StandGroup> stands;
	StandsAdapter adapter;

	ExpandableListView standsList;

	private Button searchButton;

	private Button showAllButton;

	String standName;
	String standNo;
	String institutionName;
	private final int mode = 1;
	int searchRequestCode = 1;

	/**
	 * -1 means no remembered position. onCreateView starts a load only when both are negative, and
	 * the values survive recreation through onSaveInstanceState and onCreate.
	 */
	int groupPosition = -1;
	int childPosition = -1;

	/**
	 * Set in onStop. onResume clears it only after it starts a load, so it stays set while
	 * isLoaded() reports true.
	 */
	private boolean pendingReload = false;
	private StandReceiver standReceiver = null;
	private Boolean receiverRegistered = false;

	ProgressBar progressBar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		standReceiver = new StandReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("search_stand");
		intentFilter.addAction("search_cancelled");
		if (!receiverRegistered) {
			getActivity().registerReceiver(standReceiver, intentFilter);
			receiverRegistered = true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new StandsAdapter(getActivity());

		// Both keys must be present; otherwise the -1 defaults stay.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("groupPosition")
				&& savedInstanceState.containsKey("childPosition")) {
			groupPosition = savedInstanceState.getInt("groupPosition");
			childPosition = savedInstanceState.getInt("childPosition");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stands_view, container, false);

		standsList = (ExpandableListView) view.findViewById(R.id.standslist);

		showAllButton = (Button) view
				.findViewById(R.id.exhibition_stands_show_all);
		showAllButton.setOnClickListener(new RetryClickListener(this));

		progressBar = (ProgressBar) view
				.findViewById(R.id.stands_progress_large);

		searchButton = (Button) view
				.findViewById(R.id.exhibition_search_button);
		searchButton.setOnClickListener(new OpenSearchCategoriesListener(this));

		// A load starts only for a fragment with no saved position and only while isLoaded() is
		// false.
		if (groupPosition < 0 && childPosition < 0 && !isLoaded()) {
			Thread t = new Thread(loadTask);
			t.start();
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		if (receiverRegistered) {
			getActivity().unregisterReceiver(standReceiver);
			receiverRegistered = false;
		}

		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();

		// After a stop, the list is hidden behind the progress bar. A reload thread starts only if
		// isLoaded() is false.
		if (pendingReload) {
			progressBar.setVisibility(ProgressBar.VISIBLE);
			standsList.setVisibility(ExpandableListView.GONE);
			if (!isLoaded()) {
				Thread t = new Thread(loadTask);
				t.start();
				pendingReload = false;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("groupPosition", groupPosition);
		outState.putInt("childPosition", childPosition);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		pendingReload = true;
		super.onStop();
	}

	ExpandableListView.OnChildClickListener childClickListener = new GroupChildClickListener(
			this);

	Runnable loadTask = new ExpandableDataLoader(this);

	protected class StandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// search_stand carries the three criteria that searchTask reads. The list is hidden
			// and a search thread is started. search_cancelled goes back to the full list.
			if (intent.getAction().equals("search_stand")) {
				standName = intent.getStringExtra("standName");
				standNo = intent.getStringExtra("standNo");
				institutionName = intent.getStringExtra("institutionName");
				standsList.setVisibility(ExpandableListView.GONE);
				progressBar.setVisibility(ProgressBar.VISIBLE);

				Thread t = new Thread(searchTask);
				t.start();

			} else if (intent.getAction().equals("search_cancelled")) {
				showList();
			}

		}

	}

	/**
	 * Shows the list instead of the progress bar and starts the full load if isLoaded() is false.
	 */
	public void showList() {
		progressBar.setVisibility(ProgressBar.GONE);
		standsList.setVisibility(ExpandableListView.VISIBLE);

		if (!isLoaded()) {
			Thread t = new Thread(loadTask);
			t.start();
		}
	}

	private Runnable searchTask = new FilteredDataLoader(this);

	/**
	 * Removes this stand's visited record for the current congress. StandCheckListener unchecks
	 * the stand only when this returns true.
	 */
	final boolean checkOut(int standID) {
		return AgendaDao.deleteStand(congress.getSequence(), standID,
				getActivity().getApplicationContext());
	}

	/**
	 * Saves a visited record for this stand in the current congress. A false result leaves the
	 * Stand model unchanged in StandCheckListener.
	 */
	boolean checkIn(int standID) {
		return AgendaDao.saveStand(congress.getSequence(), standID,
				getActivity().getApplicationContext());

	}

	Handler handler = new ExpandableListHandler(this);

}
