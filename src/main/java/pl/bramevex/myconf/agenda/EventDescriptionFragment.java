/*
 * Detail screen for one agenda event, keyed by the event_id argument that newInstance stores and
 * onCreate reads back. onCreateView binds the views and, unless data is already loaded, starts
 * EventLoadRunnable on a new thread, with EventDetailHandler as the fragment's handler. The
 * options menu shows streams, notes and chat depending on the streams list and the congress p_chat
 * parameter. Further helpers add or remove the event in the planner, copy the session's dates into
 * the device calendar, and refresh rating statistics once a RateDialog reports a rating.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.dialogs.RateDialog;
import pl.bramevex.myconf.common.CongressFragment2;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.ViewUtils;
import pl.bramevex.myconf.common.ui.RobotoTextView;
import pl.bramevex.myconf.common.ui.WebViewFormatted;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.model2.BaseModel;
import pl.bramevex.myconf.model2.EventInfo;
import pl.bramevex.myconf.model2.ListEntry;
import pl.bramevex.myconf.gson.model.ratings.RateStatModel;
import pl.bramevex.myconf.planner.data.AgendaDao;
import pl.bramevex.myconf.planner.data.CalendarHelper;
import pl.bramevex.myconf.refresh.CongressRefresher;

public class EventDescriptionFragment extends CongressFragment2 implements RateDialog.RateDialogListener {

	BaseModel event;
	EventInfo session;
	int eventId;
	int sessionId;
	Context context;
    private DateFormat dateFormat;
    PlannerStatus status;
	private final int deniedCode = 1;
	public final int allowedCode = 0;
	public enum PlannerStatus {
		ALLOWED, DENIED, ADDED
	}

	/**
	 * Opens the clicked material's link in OpenLinkActivity; each material view must carry its
	 * link as a String tag, since any other tag type fails the cast.
	 */
	View.OnClickListener materialClickListener = new View.OnClickListener() {

		public void onClick(View view) {
			Intent intent = new Intent(context, OpenLinkActivity.class);
			intent.putExtra("link", (String)view.getTag());
			startActivity(intent);
		}
	};


	RobotoTextView titleView;
	RobotoTextView locationView;
	RobotoTextView sessionDataLabel;
	RobotoTextView sessionDataView;
	RobotoTextView authorsLabel;
	RobotoTextView speakersLabel;
	RobotoTextView authorsView;
	RobotoTextView speakersView;
	RobotoTextView othersLabel;
	RobotoTextView othersView;
	RobotoTextView startDateView;
	RobotoTextView endDateView;
	View speakersSeparator;
	Button addPlannerButton;
	WebViewFormatted descriptionView;
	TextView documentsLabel;
	ScrollView scrollView;
	ProgressBar progressBar;
    LinearLayout statsView;
    TextView novView;
    TextView rateView;
    ImageButton rateButton;

    /**
     * Fallback start and end strings at index 0 and 1, used by updateEventDates when the session
     * lacks a date; while null, no calendar entry is added.
     */
    String[] defaultDates;

	/**
	 * When non-empty at menu creation, the stream menu item is shown and handled by
	 * ListPickerMenuListener.
	 */
	List<ListEntry> streams;

	int statusCode;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public EventDescriptionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept for building intents in click listeners such as
		// materialClickListener.
		context = getActivity().getApplicationContext();
        // Full timestamp pattern used by updateEventDates to turn session date strings into epoch
        // milliseconds.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Bundle args = getArguments();
		// Without an event_id argument, eventId stays 0.
		if (args != null && !args.isEmpty()) {
			if(args.containsKey("event_id")) {
				eventId = args.getInt("event_id");
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.event_menu, menu);
		// The stream item appears only if streams is already non-empty when the menu is built.
		if(streams != null && !streams.isEmpty()) {
			MenuItem item = menu.findItem(R.id.event_menu_stream);
			item.setVisible(true);
			item.setOnMenuItemClickListener(new ListPickerMenuListener(this));
		}
		MenuItem item = menu.findItem(R.id.event_menu_notes);
		item.setVisible(true);
		item.setOnMenuItemClickListener(new EventNotesMenuListener(this));
		Congress congress = this.congress.getCongress();
		// Chat shows only when the congress params map holds p_chat equal to true ignoring case,
		// so TRUE also counts; a missing key or any other value hides it.
		if(congress.getParams() != null && congress.getParams().containsKey("p_chat")
			&& congress.getParams().get("p_chat").equalsIgnoreCase("true")) {
			item = menu.findItem(R.id.event_menu_chat);
			item.setVisible(true);
			item.setOnMenuItemClickListener(new ChatMenuListener(this));
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug("EventDescriptionFragment", "onCreateView");
		// Without this call the fragment's onCreateOptionsMenu would not run.
		setHasOptionsMenu(true);

		View rootView = inflater.inflate(R.layout.new_event_description, container, false);
		
		titleView = (RobotoTextView)rootView.findViewById(R.id.event_description_title);
		locationView = (RobotoTextView)rootView.findViewById(R.id.event_description_location);
		sessionDataLabel = (RobotoTextView)rootView.findViewById(R.id.event_description_session_data_label);
		sessionDataView = (RobotoTextView)rootView.findViewById(R.id.event_description_session_data);
		authorsLabel = (RobotoTextView)rootView.findViewById(R.id.event_description_authors_label);
		authorsView = (RobotoTextView)rootView.findViewById(R.id.event_description_authors);
		speakersLabel = (RobotoTextView)rootView.findViewById(R.id.event_description_speakers_label);
		speakersView = (RobotoTextView)rootView.findViewById(R.id.event_description_speakers);
		othersView = (RobotoTextView)rootView.findViewById(R.id.event_description_others);
		othersLabel = (RobotoTextView)rootView.findViewById(R.id.event_description_others_label);
		startDateView = (RobotoTextView)rootView.findViewById(R.id.event_description_start_date);
		endDateView = (RobotoTextView)rootView.findViewById(R.id.event_description_end_date);
		descriptionView = (WebViewFormatted) rootView.findViewById(R.id.event_description_desc);
		documentsLabel = (TextView)rootView.findViewById(R.id.event_description_documents_label);
		addPlannerButton = (Button)rootView.findViewById(R.id.event_description_add_del_planner);
		speakersSeparator = rootView.findViewById(R.id.event_description_speakers_separator);
		scrollView = (ScrollView)rootView.findViewById(R.id.event_description_scrollview);
		progressBar = (ProgressBar)rootView.findViewById(R.id.event_description_progress_large);
        statsView = (LinearLayout)rootView.findViewById(R.id.event_description_stats_view);
        novView = (TextView)rootView.findViewById(R.id.event_description_stats_nov);
        rateView = (TextView)rootView.findViewById(R.id.event_description_stats_rate);
        rateButton = (ImageButton)rootView.findViewById(R.id.event_description_rate_button);

        ViewUtils.applyAnimation(scrollView, 1, 200);
		ViewUtils.applyAnimation(progressBar, 2, 50);
		// isLoaded gates the background load, so a recreated view over already loaded data does
		// not start another thread.
		if(!isLoaded()) {
			new Thread(loadRunnable).start();
		}
		
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	static boolean isBlank(String s) {
		// Whitespace-only strings count as blank, so a single space returns true, as does null.
		return (s == null || s.trim().equals(""));
	}
	
	/**
	 * Started on a new Thread in onCreateView, so it runs off the main thread.
	 */
	private Runnable loadRunnable = new EventLoadRunnable(this);

	Handler handler = new EventDetailHandler(this);

	/**
	 * Parses a day-only string and reformats it as abbreviated weekday, abbreviated month and day
	 * of month; a fresh SimpleDateFormat per call avoids sharing that non-thread-safe class.
	 */
	final String formatDate(String sDate) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = df.parse(sDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat dfo = new SimpleDateFormat("EEE, MMM d");
		return dfo.format(date);
	}

	/**
	 * Both planner helpers pass the congress key, eventId and the application context to AgendaDao
	 * and return its result.
	 */
	final boolean addToPlanner() {
		return AgendaDao.addToPlanner(congress.getCongress().getKey(), eventId,
				getActivity().getApplicationContext());
	}

	final boolean removeFromPlanner() {
		return AgendaDao.removeFromPlanner(congress.getCongress().getKey(), eventId,
				getActivity().getApplicationContext());
	}

    public void updateEventDates() {
        String start = session.getStartDate();
        String end = session.getEndDate();
        // Only missing ends are filled: with start null and end set, start alone takes
        // defaultDates[0], and the session's own end is kept.
        if (defaultDates != null) {
            if (start == null && end == null) {
                start = defaultDates[0];
                end = defaultDates[1];
            } else if (start == null && end != null) {
                start = defaultDates[0];
            } else if (start != null && end == null) {
                end = defaultDates[1];
            }
            Long startTime = null;
            Long endTime = null;
            try {
                // Both strings are parsed with dateFormat into epoch milliseconds for
                // CalendarHelper.addEvent.
                startTime = dateFormat.parse(start).getTime();
                endTime = dateFormat.parse(end).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            CalendarHelper.addEvent(session.getTitle(), session.getLocation(), startTime, endTime, getActivity());
        }
        // Runs whether or not a calendar entry was added, closing any dialog shown under the tag
        // Dialog; with none shown, nothing happens.
        DialogFragment fragment = (DialogFragment)getFragmentManager().findFragmentByTag("Dialog");
        if(fragment != null) {
            fragment.dismiss();
        }
    }

    /**
     * Same tag lookup as the end of updateEventDates, without touching the calendar.
     */
    public void dismissDialog() {
        DialogFragment fragment = (DialogFragment)getFragmentManager().findFragmentByTag("Dialog");
        if(fragment != null) {
            fragment.dismiss();
        }
    }


	/**
	 * The id travels in the arguments bundle, which the framework keeps across recreation, unlike
	 * constructor parameters.
	 */
	public static EventDescriptionFragment newInstance(int id) {
		EventDescriptionFragment fragment = new EventDescriptionFragment();
		Bundle args = new Bundle();
		args.putInt("event_id", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onRated(DialogFragment dialog) {
        // The stats are fetched on the calling thread and used directly to fill the stats row.
        RateStatModel model = CongressRefresher.fetchRateStats(this.getActivity(), congress.getCongress().getId(), eventId);
		// When no stats come back, the dialog stays open and the rate button stays visible.
		if(model != null) {
			novView.setText(String.valueOf(model.getNov()));
			// The average is shown with two decimals, so 4.333 becomes 4.33, using the default
			// locale's decimal mark.
			rateView.setText(String.format("%1$.2f", model.getAvg()));
			rateButton.setVisibility(View.GONE);
			statsView.setVisibility(View.VISIBLE);
			if(dialog instanceof RateDialog) {
				((RateDialog) dialog).submitting = false;
			}
			dialog.dismiss();
		}
	}
}
