/*
 * Shows one conference session as a list whose first row is the session header and whose other
 * rows are its related events, each opening an event description in the container given at
 * creation. The view starts with only a progress indicator and starts a background load. The
 * loaded event, related events, event infos, video streams and planner state are kept in fields
 * that the adapter, options menu and click handlers read. The adapter reports no rows while event
 * is null. The header row reaches the planner store through SessionEventRow, and the calendar
 * through addToCalendar.
 */
package pl.bramevex.myconf.agenda;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressFragment2;
import pl.bramevex.myconf.common.ui.RobotoLightTextView;
import pl.bramevex.myconf.dialogs.RateDialog;
import pl.bramevex.myconf.dialogs.StandStreamsDialog;
import pl.bramevex.myconf.model2.Event;
import pl.bramevex.myconf.model2.EventInfo;
import pl.bramevex.myconf.model2.ListEntry;
import pl.bramevex.myconf.navigation.FragmentHost;
import pl.bramevex.myconf.planner.data.AgendaDao;
import pl.bramevex.myconf.planner.data.CalendarHelper;
import pl.bramevex.myconf.player.VPlayerLauncher;

/**
 * Session details: the session itself (title, date, place, description, planner and rate
 * buttons) followed by the list of its events. Data comes from SessionLoadTask, results are
 * shown by SessionEventHandler.
 */
public class SessionDescriptionFragment extends CongressFragment2 implements RateDialog.RateDialogListener {

    /**
     * Decides the header's planner button: ADDED shows a remove button, ALLOWED shows an add
     * button, and DENIED hides it.
     */
    public enum PlannerState {
        ALLOWED, ADDED, DENIED
    }

    int sessionId;
    int containerId;
    /**
     * Starts as DENIED, so the planner button stays hidden until another state is set.
     */
    PlannerState plannerState = PlannerState.DENIED;
    EventInfo event;
    String sessionDay;
    boolean hasVideoStream;
    List<ListEntry> videoStreams;
    List<Event> relatedEvents;
    /**
     * Matched to relatedEvents by index, so the row at a given position uses entry position - 1.
     */
    ArrayList<EventInfo> eventInfos;
    /**
     * First visible list row, or -1 when none is known; it is set before an event is opened and
     * read back from saved state in onCreate.
     */
    int selectedPosition = -1;

    ListView listView;
    View progressView;
    final SessionEventAdapter eventAdapter = new SessionEventAdapter();
    final Handler handler = new SessionEventHandler(this);

    final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 0 is the session itself; the others open the event's description.
            FragmentActivity activity = getActivity();
            // Clicks do nothing unless the activity is a FragmentHost; position 1 maps to
            // relatedEvents index 0.
            if (position > 0 && activity instanceof FragmentHost) {
                // Records the scroll position before the event description is shown in containerId
                // under the tag Child.
                selectedPosition = listView.getFirstVisiblePosition();
                ((FragmentHost) activity).showFragment(containerId,
                        EventDescriptionFragment.newInstance(relatedEvents.get(position - 1).getId()), 0, "Child");
            }
        }
    };

    public SessionDescriptionFragment() {
    }

    /**
     * The ids travel as arguments, which the framework keeps when the fragment is re-created;
     * onCreate reads them back.
     */
    public static Fragment create(int sessionId, int containerId) {
        SessionDescriptionFragment fragment = new SessionDescriptionFragment();
        Bundle args = new Bundle();
        args.putInt("session_id", sessionId);
        args.putInt("container_id", containerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getArguments().getInt("session_id");
        containerId = getArguments().getInt("container_id");
        // Saved state exists only on re-creation; otherwise selectedPosition keeps -1.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("listPosition", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.session_event_list_view, container, false);
        listView = (ListView) rootView.findViewById(R.id.session_event_list);
        progressView = rootView.findViewById(R.id.session_event_progress_large);
        // The list stays hidden behind the progress view until loaded data replaces it; the load
        // runs on its own thread so the UI thread is not blocked.
        listView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        new Thread(new SessionLoadTask(this)).start();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // listView is null if no view was ever created, and then no position is saved.
        if (listView != null) {
            outState.putInt("listPosition", listView.getFirstVisiblePosition());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With no streams, nothing is inflated here, so the stream item never appears.
        if (videoStreams != null && !videoStreams.isEmpty()) {
            inflater.inflate(R.menu.event_menu, menu);
            MenuItem item = menu.findItem(R.id.event_menu_stream);
            item.setVisible(true);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // One stream plays at once; several are offered in a list.
                    if (videoStreams.size() < 2) {
                        // With exactly one stream, the player opens at once on its URL.
                        new VPlayerLauncher(getActivity(), videoStreams.get(0).getUrl()).launch();
                    } else {
                        // With two or more streams, their URLs are collected in list order and the
                        // choice is left to StandStreamsDialog.
                        ArrayList<String> uris = new ArrayList<String>();
                        for (ListEntry entry : videoStreams) {
                            uris.add(entry.getUrl());
                        }
                        StandStreamsDialog.newInstance(uris).show(getChildFragmentManager(), "dialog");
                    }
                    return true;
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Puts the session into the device calendar.
     */
    void addToCalendar() {
        // Both times are parsed in the device's default time zone into epoch milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            CalendarHelper.addEvent(event.getTitle(), event.getLocation(),
                    dateFormat.parse(event.getStartDate()).getTime(),
                    dateFormat.parse(event.getEndDate()).getTime(), getActivity());
        } catch (ParseException e) {
            // Both dates are parsed before addEvent runs, so if either fails nothing is added to
            // the calendar.
            e.printStackTrace();
        }
    }

    /**
     * Adds the session to the calendar, then closes the dialog tagged Dialog if one is showing.
     */
    public void updateEventDates() {
        addToCalendar();
        dismissDialog();
    }

    public void dismissDialog() {
        // Looks the dialog up by tag in the parent fragment manager; the cast expects whatever
        // carries that tag to be a DialogFragment.
        DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag("Dialog");
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    @Override
    public void onRated(DialogFragment dialog) {
        // A RateDialog has its submitting flag cleared before it is dismissed; any other dialog is
        // only dismissed.
        if (dialog instanceof RateDialog) {
            ((RateDialog) dialog).submitting = false;
        }
        dialog.dismiss();
    }

    /**
     * The first row of the list: the session with its planner and rate buttons.
     */
    class SessionEventRow {
        final SessionDescriptionFragment owner = SessionDescriptionFragment.this;
        /**
         * bindSession reads this to choose between the full and the short description, and between
         * the less and more labels.
         */
        boolean expanded = false;

        /**
         * Stores the session in the planner under the current congress name, sessionId and
         * sessionDay, and returns AgendaDao's result unchanged.
         */
        boolean addToPlanner() {
            return AgendaDao.addSession(congress.getCongress().getName(), sessionId, sessionDay);
        }

        boolean removeFromPlanner() {
            return AgendaDao.removeSession(congress.getCongress().getName(), sessionId, sessionDay);
        }
    }

    class SessionEventAdapter extends BaseAdapter {
        /**
         * One row object is shared by every bind of the header, so the expanded state outlives
         * view recycling.
         */
        final SessionEventRow row = new SessionEventRow();

        @Override
        public int getCount() {
            // Reporting no rows until the session is loaded keeps getView from reading a null
            // event.
            if (event == null) {
                return 0;
            }
            // With 4 related events the list has 5 rows; with relatedEvents null it has only the
            // header.
            return 1 + (relatedEvents == null ? 0 : relatedEvents.size());
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? event : relatedEvents.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? sessionId : relatedEvents.get(position - 1).getId();
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the list from passing a header view to an event row as
            // convertView, or the reverse.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (position == 0) {
                View view = convertView != null ? convertView
                        : inflater.inflate(R.layout.session_event_header_elem, parent, false);
                bindSession(view);
                return view;
            }
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.session_event_list_elem, parent, false);
            Event item = relatedEvents.get(position - 1);
            ((TextView) view.findViewById(R.id.session_event_elem_title)).setText(item.getName());
            TextView timeView = (TextView) view.findViewById(R.id.session_event_elem_time);
            // size >= position guards index position - 1. For example, row 3 uses
            // eventInfos.get(2) only when at least 3 infos exist, and otherwise shows the event's
            // date.
            EventInfo info = eventInfos != null && eventInfos.size() >= position ? eventInfos.get(position - 1) : null;
            if (info != null && info.getStartTime() != null && info.getEndTime() != null) {
                timeView.setText(shortTime(info.getStartTime()) + " - " + shortTime(info.getEndTime()));
            } else {
                timeView.setText(item.getDate());
            }
            ((TextView) view.findViewById(R.id.session_event_elem_place)).setText(item.getAddress());
            return view;
        }

        private void bindSession(View view) {
            ((TextView) view.findViewById(R.id.session_event_title)).setText(event.getName());
            ((TextView) view.findViewById(R.id.session_event_date)).setText(event.getDate());
            ((TextView) view.findViewById(R.id.session_event_place)).setText(event.getLocation());

            RobotoLightTextView description = (RobotoLightTextView) view.findViewById(R.id.session_event_description);
            TextView descriptionLabel = (TextView) view.findViewById(R.id.session_event_description_label);
            Button moreButton = (Button) view.findViewById(R.id.session_event_more_button);
            // The tags link the button to the description and the description to its label, so
            // anything holding the button can reach both.
            description.setTag(descriptionLabel);
            moreButton.setTag(description);
            moreButton.setOnClickListener(new ReadMoreClickListener(row));
            String text = row.expanded ? event.getDescription() : event.getShortDescription();
            // Text that is blank after trimming leaves the description empty and hides its label.
            if (text != null && text.trim().length() > 0) {
                description.setText(text.trim());
                descriptionLabel.setVisibility(View.VISIBLE);
            } else {
                description.setText("");
                descriptionLabel.setVisibility(View.GONE);
            }
            // The more button depends on the full description, so it shows even when the short one
            // is blank.
            String full = event.getDescription();
            moreButton.setVisibility(full != null && full.trim().length() > 0 ? View.VISIBLE : View.GONE);
            moreButton.setText(getString(row.expanded ? R.string.session_event_list_view_less_button
                    : R.string.session_event_list_view_more_button));

            Button plannerButton = (Button) view.findViewById(R.id.session_event_add_del_planner);
            // A new listener is attached on every bind, replacing the one left on a recycled view.
            plannerButton.setOnClickListener(new PlannerButtonClickListener(row));
            if (plannerState == PlannerState.ADDED) {
                plannerButton.setVisibility(View.VISIBLE);
                plannerButton.setText(getString(R.string.session_event_list_view_del_from_planner));
                plannerButton.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.del_from_planer), null, null, null);
            } else if (plannerState == PlannerState.ALLOWED) {
                plannerButton.setVisibility(View.VISIBLE);
                plannerButton.setText(getString(R.string.session_event_list_view_add_to_planner));
                plannerButton.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.add_to_planer), null, null, null);
            } else {
                plannerButton.setVisibility(View.GONE);
            }

            ImageButton rateButton = (ImageButton) view.findViewById(R.id.session_event_rate_button);
            rateButton.setOnClickListener(new RatePlannerClickListener(row));
        }

        /**
         * "yyyy-MM-dd HH:mm:ss" to "HH:mm".
         */
        private String shortTime(String dateTime) {
            // Keeps the text between the first space and the last colon, so a value ending in "
            // 14:30:00" gives 14:30. Text with no space, or with no colon after the space, is
            // returned unchanged.
            int start = dateTime.indexOf(' ');
            int end = dateTime.lastIndexOf(':');
            return (start >= 0 && end > start) ? dateTime.substring(start + 1, end) : dateTime;
        }
    }
}
