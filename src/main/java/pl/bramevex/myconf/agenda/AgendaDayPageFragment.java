/*
 * Renders one day's agenda as an expandable list of conference groups with their sessions.
 * onCreate reads the page arguments and the colour palette. onResume and reload run
 * ConferenceLoadTask on a new thread, and ExpandListHandler is the fragment's Handler. The adapter
 * reads groups for headers and visibleChildren for rows at bind time. SessionFilter rebuilds
 * visibleChildren from allGroups and allChildren on Filter's worker thread and publishes it on the
 * UI thread, so changing what the list shows means replacing that map and notifying the adapter.
 * Selected group and child positions are kept across recreation.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressFragment2;
import pl.bramevex.myconf.common.ui.RobotoTextView;
import pl.bramevex.myconf.model2.ConferenceGroup;
import pl.bramevex.myconf.model2.SessionItem;
import pl.bramevex.myconf.model2.SessionTag;
import pl.bramevex.myconf.speaker.model.Speaker;

/**
 * One agenda page for a single day. Groups come from groups and their sessions from
 * visibleChildren; the text filter swaps visibleChildren for a filtered map.
 */
public class AgendaDayPageFragment extends CongressFragment2 {

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private int pageIndex;
	
	/**
	 * The fragment argument representing the date of the day, which agenda is being displayed.
	 */
	String pageDate;
	AgendaListAdapter adapter;
	ExpandableListView listView;
	TextView balloonView;
	ProgressBar progressBar;
	ArrayList<ConferenceGroup> groups; //groups for list of agenda items
	ArrayList<ConferenceGroup> videoGroups;
    /**
     * The filter walks indices 0 to allGroups.size()-1, so this list sets how many keys of
     * allChildren must exist.
     */
    ArrayList<ConferenceGroup> allGroups;
    private final int initialState = 1;
    /**
     * Maps a group-id + start + end key to the id of the one session in that slot whose time is
     * drawn in white.
     */
    HashMap<String,Integer> sessionColors = new HashMap<String, Integer>();
    /**
     * The palette length, set in onCreate. It is the divisor for tag indices, so a value of 0
     * makes the modulo throw.
     */
    private int colorCount = 0;
    Hashtable<Integer,ArrayList<SessionItem>> visibleChildren; //children for list of agenda items (this map is replaced by the filter)
    Hashtable<Integer,ArrayList<SessionItem>> filteredChildren; //result of the last filtering
    Hashtable<Integer,ArrayList<SessionItem>> allChildren; //full map of children, source for the filter
    /**
     * Palette obtained from R.array.colors, read by tag index when a tag's own colour string does
     * not parse.
     */
    private TypedArray colors;
    /**
     * The colour bar used for sessions that have no tags.
     */
    private int subjectColor;
    /**
     * -1 means no position. Both values survive recreation through onSaveInstanceState and
     * onCreate.
     */
    int groupPosition = -1;
    int childPosition = -1;
    Object lock = new Object();
    
    /**
     * Created on first getFilter call and reused afterwards, so every query goes through the same
     * Filter instance.
     */
    private SessionFilter filter;
    
    ExpandableListView.OnChildClickListener childClickListener = new AgendaChildClickListener(this);
    
    /**
     * Keeps sessions whose title or place contains the query, ignoring case. A null or empty query
     * brings back the full map.
     */
    class SessionFilter extends Filter {
		
		public SessionFilter()
		{
			super();
		}

    	/**
    	 * Runs on Filter's worker thread, so it reads allGroups and allChildren off the UI thread
    	 * and builds a new map instead of changing the one the adapter shows.
    	 */
    	@Override
		protected FilterResults performFiltering(CharSequence constraint) 
    	{
    		FilterResults results = new FilterResults();
    		
    		// Both sides are upper-cased, so the query "hall" matches the place "Main Hall " after
    		// trimming.
    		if (constraint != null && constraint.length() != 0) {
    			Hashtable<Integer, ArrayList<SessionItem>> newVisibleChildren =
    					new Hashtable<Integer, ArrayList<SessionItem>>();
    			
    			// allChildren must hold a list for every group index from 0 to allGroups.size()-1;
    			// a missing key throws in the for-each.
    			for (int i = 0; i < allGroups.size(); ++i) {
    				// A fresh list per group, so results never share list objects with
    				// allChildren.
    				ArrayList<SessionItem> array = new ArrayList<SessionItem>();
    				// With three groups this reads keys 0, 1 and 2 of allChildren.
    				for (SessionItem item : allChildren.get(i)) {

                        // Title and place are trimmed but the query is not, so a query with a
                        // trailing space does not match the end of a title. A null place never
                        // matches.
                        if ((item.getTitle().trim().toUpperCase().contains(
                                constraint.toString().toUpperCase()))
                                || ((item.getPlace() == null) ? false : (item.getPlace().trim().toUpperCase()
                                        .contains(constraint.toString().toUpperCase())))) {
                            // A new SessionItem is built from the matched item's fields, so the
                            // filtered lists hold different item objects from allChildren.
                            SessionItem arrayItem = new SessionItem(item.getId(), item.getStartTime(),
                                    item.getEndTime(), item.getSpeakers(), item.getPlace(),
                                    item.getTags(),
                                    item.getTitle());
                            // Items equal by SessionItem.equals are added only once per group.
                            if (!array.contains(arrayItem)) {
								array.add(arrayItem);
							}
						}

    				}
    				// Every group index gets an entry, even an empty one, so the adapter finds a
    				// list for each group after filtering.
    				newVisibleChildren.put(i, array);
    			}
    			results.values = newVisibleChildren;
    			// count is the number of groups, not of matching sessions. Groups with no match
    			// still get an empty list.
    			results.count = newVisibleChildren.size();
    		}
    		else {
    			// Without a query the full map itself is published, so visibleChildren then refers
    			// to allChildren.
    			results.values = allChildren;
    			// Here count is the number of keys in the full map.
    			results.count = allChildren.size();
    		}
    		
    		return results;
    	}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) 
		{
			// Filter calls this on the UI thread, and the adapter reads the new map on the next
			// refresh.
			visibleChildren = (Hashtable<Integer, ArrayList<SessionItem>>) results.values;
			// filteredChildren points to the same map. After an empty query that map is
			// allChildren itself.
			filteredChildren = visibleChildren;
			// The list re-queries getChildrenCount and getChildView, which now read the new map.
			adapter.notifyDataSetChanged();
		}
		
	}
    
    /**
     * Expandable list adapter whose headers come from groups and whose rows come from
     * visibleChildren, both read at call time. Group and child ids are plain positions, which is
     * why hasStableIds returns false. getFilter exposes SessionFilter for the search box.
     */
    public class AgendaListAdapter extends BaseExpandableListAdapter implements Filterable {
		
    	private LayoutInflater inflater;
    	
    	public AgendaListAdapter(Context context)
    	{
    		inflater = LayoutInflater.from(context);
    	}
    	
    	/**
    	 * Positions refer to the currently visible (possibly filtered) lists.
    	 */
    	public int getChildSessionId(int groupPosition, int childPosition)
		{
    		return visibleChildren.get(groupPosition).get(childPosition).getId();
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) 
		{
			return visibleChildren.get(groupPosition)
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) 
		{
			// The position is returned as the id, so ids change whenever filtering moves rows.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			try
			{	
	            // A row is inflated only when no recycled view is passed in. Otherwise the
	            // recycled row's views are rebound below.
	            if (v ==null) 
	            {
	            	v = inflater.inflate(R.layout.agenda_days_list_elem,parent,false);
	            }
	            LinearLayout mainLayout = (LinearLayout) v.findViewById(R.id.main_layout);
	            TextView sessionColorTextView = (TextView) v.findViewById(R.id.sess_track);
	            TextView textStartTime = (TextView) v.findViewById(R.id.sess_start_time);
	            TextView textTitle = (RobotoTextView) v.findViewById(R.id.session_elem_title);
	            TextView textPlace = (RobotoTextView) v.findViewById(R.id.session_elem_place);
	            TextView textChairs = (RobotoTextView) v.findViewById(R.id.session_elem_chairs);
	            ImageView imageMan = (ImageView) v.findViewById(R.id.session_elem_person_icon);
	            ImageView imageHome = (ImageView) v.findViewById(R.id.session_elem_home_icon);
				
				// A child position past the end of the list throws in get rather than returning
				// null; the outer catch then returns the row as bound so far.
				if(visibleChildren != null && visibleChildren.get(groupPosition) != null
						&& visibleChildren.get(groupPosition).get(childPosition) != null)
				{
							// The group id is part of the key for the time-colour lookup below.
							int groupId = groups.get(groupPosition).getId();
							
							SessionItem item = visibleChildren.get(groupPosition)
									.get(childPosition);
							
							ArrayList<SessionTag> tags = item.getTags();
							// Only the first tag decides the colour bar.
							if (tags != null && tags.size() > 0) {
								// First choice is the tag's colour string. If it does not parse,
								// the palette entry at tag index modulo the palette size is used.
								// For example, index 7 with 5 colours gives entry 2.
								try {
									sessionColorTextView.setBackgroundColor(
										Color.parseColor(tags.get(0).getColor()));
								} catch (Exception e) {
									try {
										sessionColorTextView.setBackgroundColor(
											colors.getColor(tags.get(0).getIndex() % colorCount, 0));									
									}
									catch (Exception ex) {
										// When neither colour works (for example an empty
										// palette), the row is returned with only what was bound
										// before this point.
										return v;
									}
								}
							}
							else {
								sessionColorTextView.setBackgroundColor(subjectColor);
							}
							
				            String startTime = item.getStartTime();
				            String endTime = item.getEndTime();

				            String timeStr = "";
				            // A start time with no colon makes lastIndexOf return -1, so substring
				            // throws and the outer catch returns the row without its time or later
				            // fields.
				            if(startTime != null)
				            {
				            	// Keeps the text after the first space up to the last colon:
				            	// "2019-03-18 09:30:00" gives "09:30". The end time goes on a
				            	// second line, and only when a start time exists.
				            	timeStr += startTime.substring(startTime.indexOf(" ")+1, startTime.lastIndexOf(":"));
				            	if(endTime != null)
				            		timeStr += "\n" + endTime.substring(endTime.indexOf(" ")+1,endTime.lastIndexOf(":"));
				            }
							
				            // The key joins group id, start and end, so sessions in the same group
				            // and slot share it. Only the session whose id is stored under the key
				            // gets a white time; the others get the background colour.
				            String colorId = groupId+item.getStartTime()+ item.getEndTime();
							// The key joins group id and both time strings. For example, group 4
							// with start s and end e gives "4" + s + e, and a null time adds the
							// text "null". A key with no entry leaves the time white.
							if (sessionColors.containsKey(colorId)) {
								int sessionId = sessionColors.get(colorId);
								if (item.getId() == sessionId) {
									textStartTime.setTextColor(getActivity().getResources().getColor(R.color.white));
								}
								else {
									textStartTime.setTextColor(getActivity().getResources().getColor(R.color.new_holo_background));
								}
							}
							else {
								textStartTime.setTextColor(getActivity().getResources().getColor(R.color.white));
							}
							
				            textStartTime.setText(timeStr);
				            
				           /**************************************************************
				            * Formatting string of chairs names
				            **************************************************************/
				            ArrayList<Speaker> chairmen = item.getSpeakers();
				            String chairs = "";
				             if(chairmen != null)
				             {
				                for(Speaker chairman : chairmen)
				                {
				                    // Speakers whose joined name is blank are skipped, and the
				                    // trailing ", " is cut. A non-null empty list still shows the
				                    // chairs row, with empty text.
				                    String chairName = chairman.getFirstName()+" "+chairman.getLastName();
				                    if(chairName.trim().length() > 0)
				                        chairs += chairName + ", ";
				                }
					            if(chairs.endsWith(", "))
					        		chairs = chairs.substring(0,chairs.length()-2);
				                
				                // Chair names are parsed as HTML, so markup or entities in a name
				                // are rendered, not shown as literal text.
				                textChairs.setText(Html.fromHtml(chairs));
				                textChairs.setVisibility(View.VISIBLE);
					            imageMan.setVisibility(View.VISIBLE);
				             }
				             else
				             {
				                  textChairs.setVisibility(View.GONE);
				                  imageMan.setVisibility(View.GONE);
				             }
				            /************************************************************/                
				                
				            String place = "";
				            // place starts as "", so it is never null after this line.
				            if(item.getPlace() != null && item.getPlace().length() > 0)
				            	place = item.getPlace();
				            
				            // The place text is always shown; the home icon only when the place is
				            // non-empty.
				            textPlace.setText(Html.fromHtml(place));
				            textPlace.setVisibility(View.VISIBLE);
				            // Because place is non-null here, only the length test decides whether
				            // the home icon is shown.
				            if(place != null && place.length() > 0)
				            {
				            	imageHome.setVisibility(View.VISIBLE);
				            }
				            else
				            {
				            	imageHome.setVisibility(View.GONE);
				            }
				               
				            String name = item.getTitle();
				            textTitle.setText(name);

				            // Background alternates by position within the group, so the stripe
				            // restarts in every group.
				            if (childPosition % 2 == 0) {
				                mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
				            }
				            else {
				                mainLayout.setBackgroundColor(getResources().getColor(R.color.abs__background_holo_light));
				            }

				            
				            return v;
				}
				else
				{
					// With no item at this position, a fresh unbound row is returned.
					return inflater.inflate(R.layout.agenda_days_list_elem,parent,false);
				}
			}
			catch(Exception e){
				// the row keeps whatever has been bound so far
			}		

			// Reached only after an exception in the block above, returning the row as far as it
			// was bound.
			return v;
		}

		@Override
		public int getChildrenCount(int groupPosition) 
		{
			// A group with no list in the current map reports zero children.
			if(visibleChildren.get(groupPosition) != null)
				return visibleChildren.get(groupPosition).size();
			else
				return 0;
		}

		@Override
		public Filter getFilter() 
		{
			if(filter == null)
				filter = new SessionFilter();
			return filter;
		}

		@Override
		public Object getGroup(int groupPosition) 
		{
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() 
		{
			// Before the first load groups is null, so the list shows no headers.
			if(groups != null)
				return groups.size();
			else
				return 0;
		}

		@Override
		public long getGroupId(int groupPosition) 
		{
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) 
		{
			View v = convertView;
			if(v ==null)
				v = inflater.inflate(R.layout.agenda_days_list_group_elem2,parent,false);
			
			try 
			{
				TextView tv = (TextView) v.findViewById(R.id.agenda_days_conf_group_name);
				TextView tvInfo = (TextView) v.findViewById(R.id.agenda_days_conf_group_info);
	
				tv.setText(groups.get(groupPosition).getName());
				// The group id rides on the view's tag, so the listener can read which conference
				// was tapped.
				tvInfo.setTag(groups.get(groupPosition).getId());
				// Not focusable, so the clickable info view does not take focus away from the list
				// row's own click handling.
				tvInfo.setFocusable(false);
				
	
				// The tag carries the group id for the listener, and a new listener is attached on
				// every bind.
				tvInfo.setOnClickListener(new OpenConferenceClickListener(this));
			}
			catch(Exception e){}
			return v;
		}

		@Override
		public boolean hasStableIds() 
		{
			// Ids are positions that shift when the filter changes row counts, so they cannot be
			// stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) 
		{
			// Every row is selectable, so child clicks reach the list's click handling.
			return true;
		}

    }  
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Resources res = getResources();
		// TypedArray from obtainTypedArray is kept for the fragment's life because getChildView
		// reads it on every bind.
		colors = res.obtainTypedArray(R.array.colors);
		colorCount = colors.length();
		subjectColor = res.getColor(R.color.agenda_menu_subject);
		
		// Arguments are expected to be set, as newInstance does.
		pageIndex = getArguments().getInt("page");
		// Arguments are set by newInstance and kept by the framework, so they are read again after
		// recreation.
		pageDate = getArguments().getString("page_date");
		adapter = new AgendaListAdapter(getActivity());
		
		// On a first start there is no saved state and both positions stay -1.
		if (savedInstanceState != null) {
			// Positions are restored only when both keys were saved.
			if ((savedInstanceState.containsKey("groupPosition")) &&
				(savedInstanceState.containsKey("childPosition"))) {
				groupPosition = savedInstanceState.getInt("groupPosition");
				childPosition = savedInstanceState.getInt("childPosition");				
			}
		}
	}
	
    /**
     * Background task started in {@link #onResume()} and {@link #reload()}.
     */
	private Runnable loadTask = new ConferenceLoadTask(this);
	
	/**
	 * Attached to the list in onCreateView, so it only acts once the view exists.
	 */
	private AbsListView.OnScrollListener scrollListener = new FloatingHeaderScrollListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) 
	{
		ViewGroup rootView = (ViewGroup) inflater
				.inflate(R.layout.agenda_single_day_view, container, false);
		listView = (ExpandableListView) rootView.findViewById(R.id.agendadaysexpandablelist);
		progressBar = (ProgressBar) rootView.findViewById(R.id.agenda_days_progress_large);
		balloonView = (TextView) rootView.findViewById(R.id.agenda_days_baloon);
		setHasOptionsMenu(true);

		listView.setOnScrollListener(scrollListener);
		return rootView;
	}

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

    @Override
    public void onPause() {
    	// balloonView is assigned in onCreateView, so this relies on the view having been created
    	// before the pause.
    	balloonView.setVisibility(View.GONE);
    	super.onPause();
    }

	@Override
	public void onResume()
	{
		super.onResume();
		// Loading starts only when a page date was passed. Every resume starts a new thread
		// running the same loadTask instance.
		if(pageDate != null)
		{
			// Each call starts a separate thread, so two quick resumes can run the same task at
			// the same time.
			Thread thr = new Thread(loadTask);
			thr.start();
		}
	}
    
    @Override
    public void onSaveInstanceState(Bundle state) {
    	
        // -1 is saved as well, so a restored fragment keeps the "no position" meaning.
        state.putInt("groupPosition", groupPosition);
        state.putInt("childPosition", childPosition);
        super.onSaveInstanceState(state);
    }
	
    public void reload()
    {
        // Unlike onResume, this starts the load without checking pageDate.
        Thread thr = new Thread(loadTask);
        thr.start();
    }
    
	//Factory method for creating instance of agenda fragment (page)
	public static AgendaDayPageFragment newInstance(int index, String date) 
	{
		// Date and index travel in the arguments Bundle instead of fields, so they are restored
		// with the fragment.
		AgendaDayPageFragment fragment = new AgendaDayPageFragment();
		Bundle args = new Bundle();
		args.putInt("page", index);
		args.putString("page_date", date);
		fragment.setArguments(args);
		return fragment;
	}
	
    /**
     * The fragment's Handler, created with the fragment itself.
     */
    Handler handler = new ExpandListHandler(this);
	
	/**
	 * Shallow copy: the map is new but the session lists inside are shared with the source. Null
	 * gives null.
	 */
	static Hashtable<Integer,ArrayList<SessionItem>> copyChildMap(Hashtable<Integer,ArrayList<SessionItem>> table)
	{
		if(table != null)
		{
			Hashtable<Integer,ArrayList<SessionItem>> copy = new Hashtable<Integer,ArrayList<SessionItem>>(table.size());
			// putAll copies only the references, so a list changed through the copy changes in the
			// source too.
			copy.putAll(table);
			return copy;
		}
		return null;
	}
	
	/**
	 * The list is new and each entry goes through ConferenceGroup's copy constructor. Null gives null.
	 */
	static ArrayList<ConferenceGroup> copyGroups(ArrayList<ConferenceGroup> table)
	{
		if(table != null)
		{
			ArrayList<ConferenceGroup> copy = new ArrayList<ConferenceGroup>(table.size());
			for(ConferenceGroup group : table)
				copy.add(new ConferenceGroup(group));
			return copy;
		}
		return null;
	}
	}
