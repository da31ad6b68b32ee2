/*
 * Shows one page of the personal agenda pager. newInstance stores the page number and date as
 * arguments, onCreate reads them and builds the adapter, and onCreateView finds the list and the
 * progress bar. Each onResume with a date hides the list and runs PlannerRefreshRunnable on a new
 * thread. The runnable, AgendaUpdateHandler and MyAgendaItemClickListener all receive this
 * fragment and work on its package-private fields. AgendaAdapter reads agendaItems by position,
 * picks one of three row layouts by the item's class, and recycles views through a string tag.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.agenda.model.B2BMatch;
import pl.bramevex.myconf.agenda.model.ChildAgendaItem;
import pl.bramevex.myconf.agenda.model.AgendaItem;
import pl.bramevex.myconf.common.CongressFragment2;
import pl.bramevex.myconf.common.ui.RobotoTextView;
import pl.bramevex.myconf.speaker.model.Speaker;

/**
 * One day's page of the agenda. Rows are sessions, presentations (ChildAgendaItem) or B2BMatch
 * entries, each with its own row layout.
 */
public class MyAgendaDayFragment extends CongressFragment2 {

    private int pageNumber;
    private final int mode = 1;
    AgendaAdapter adapter;
    ListView listView;
    /**
     * Rows in display order, mixing sessions, ChildAgendaItem presentations and B2BMatch entries.
     * It stays null until a load fills it, which getCount treats as an empty list.
     */
    ArrayList<AgendaItem> agendaItems;
    /**
     * The day this page shows, read from the "page_date" argument. When it is null, onResume loads
     * nothing.
     */
    String pageDate;
    ProgressBar progressBar;
    /**
     * Background for the time cell of B2BMatch rows, looked up once in onCreate rather than on
     * every bind.
     */
    private int inactiveTabColor;

    public MyAgendaDayFragment() {

    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Arguments must be present, so create this fragment through newInstance; a missing bundle
        // throws here.
        pageNumber = getArguments().getInt("page");
        pageDate = getArguments().getString("page_date");
        // The adapter is built before the views exist; listView is only assigned in onCreateView.
        adapter = new AgendaAdapter(getActivity());
        inactiveTabColor = getResources().getColor(R.color.tab_bg_blue_inactive);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        ViewGroup rootView = (ViewGroup) layoutInflater.inflate(R.layout.myagenda_single_day_view, viewGroup, false);
        listView = (ListView) rootView.findViewById(R.id.agendamyagendalist);
        progressBar = (ProgressBar) rootView.findViewById(R.id.agenda_myagenda_progress_large);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // Without a date nothing is loaded and the list keeps its current visibility.
        if (pageDate != null) {
            // progressBar and listView are set by onCreateView, which runs before onResume, so
            // both are non-null here.
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // Every resume starts a fresh background load, and the list stays hidden behind the
            // progress bar until it is shown again.
            new Thread(loadTask).start();
        }
    }

    /**
     * These field initializers run before the constructor body and receive this fragment.
     */
    private Runnable loadTask = new PlannerRefreshRunnable(this);
    AdapterView.OnItemClickListener itemClickListener = new MyAgendaItemClickListener(this);

    Handler handler = new AgendaUpdateHandler(this);

    class AgendaAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        /**
         * The inflater comes from the activity at onCreate time and serves all three row layouts.
         */
        public AgendaAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getViewTypeCount() {
            // Must stay equal to the number of distinct values getItemViewType returns (0, 1, 2),
            // as ListView needs each type below this count.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Only positions below getCount are asked for, and getCount is 0 while agendaItems is
            // null, so the list is non-null here.
            Object item = agendaItems.get(position);
            // ChildAgendaItem is tested first. Any other item that is not a B2BMatch falls to type
            // 0, the session row.
            if (item instanceof ChildAgendaItem)
                return 1;
            if (item instanceof B2BMatch)
                return 2;
            return 0;
        }

        @Override
        public int getCount() {
            // A null list means nothing has been loaded yet, so the list reports no rows.
            if (agendaItems != null)
                return agendaItems.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            // Every row type returns its list entry as it is, and callers cast it themselves.
            Object agendaItem = null;
            if (isPresentation(position)) {
                agendaItem = agendaItems.get(position);
            } else {
                agendaItem = agendaItems.get(position);
            }
            return agendaItem;
        }

        /**
         * Used by getItem, getItemKey and the binders. It throws IndexOutOfBoundsException for a
         * position outside agendaItems.
         */
        public boolean isPresentation(int position) {
            return agendaItems.get(position) instanceof ChildAgendaItem;
        }

        @Override
        public long getItemId(int position) {
            // The id is only the position, so it changes when the list reloads; getItemKey gives
            // the item's own id.
            return position;
        }

        /**
         * Presentation rows return their presentation id. Every other row, B2BMatch ones included,
         * returns the AgendaItem session id. The starting -1 is overwritten on both branches.
         */
        public int getItemKey(int position) {
            int itemKey = -1;
            if (isPresentation(position)) {
                itemKey = ((ChildAgendaItem) agendaItems.get(position)).getPresentationId();
            } else {
                itemKey = agendaItems.get(position).getSessionId();
            }
            return itemKey;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            // Types 0 to 2 are all handled, so a view is always returned for a valid position.
            int type = getItemViewType(position);
            // The type decides which bind method runs, and each binder checks its own tag before
            // reusing convertView.
            switch (type) {
                case 2:
                    view = bindMatchView(position, convertView);
                    break;
                case 1:
                    view = bindEvent(position, convertView);
                    break;
                case 0:
                    view = bindSession(position, convertView);
                    break;
            }

            return view;
        }

        /**
         * Fills a session row with the conference name and session label, the time span, title,
         * chairs and place. It reuses convertView only when that view already holds this layout.
         */
        public View bindSession(int position, View convertView) {
            View view = null;

            // The tag marks which row layout a recycled view holds, and a view of another kind is
            // inflated anew. The tag is set on every path, so getTag() is never null for rows made
            // here.
            if (convertView == null || !convertView.getTag().equals("ses")) {
                // A null parent is passed, so the row gets its layout parameters from ListView
                // when it is added.
                view = inflater.inflate(R.layout.agenda_my_agenda_list_elem, null);
            } else {
                view = convertView;
            }
            view.setTag("ses");
            Object agendaItem = agendaItems.get(position);
            // Type 0 rows are never presentations, since those map to type 1.
            if (!isPresentation(position)) {
                // The cast holds because every element of agendaItems is an AgendaItem.
                AgendaItem s = (AgendaItem) agendaItem;
                String str = s.getConferenceName();
                ((TextView) view.findViewById(R.id.myagenda_sess_conf_name)).
                        setText(str + " (" + getString(R.string.session) + ")");
                // keep only the time part, between the date and the seconds
                String time = "";
                // For "2019-03-19 09:30:00" this keeps "09:30". With an end time the text becomes
                // "09:30\n10:15". A value without ":" throws StringIndexOutOfBoundsException, and
                // the end time shows only when a start time exists.
                if (s.getStartTime() != null) {
                    time += s.getStartTime()
                            .substring(s.getStartTime().indexOf(" ") + 1, s.getStartTime().lastIndexOf(":"));
                    if (s.getEndTime() != null) {
                        time += "\n" + s.getEndTime()
                                .substring(s.getEndTime().indexOf(" ") + 1, s.getEndTime().lastIndexOf(":"));
                    }
                }
                ((TextView) view.findViewById(R.id.my_agenda_sess_start_time)).setText(time);
                ((RobotoTextView) view.findViewById(R.id.myagenda_sess_elem_subject)).
                        setText(s.getTitle());
                // Names that are blank after trimming are skipped. ["Anna Nowak", " "] gives the
                // chair label followed by "Anna Nowak". A null first or last name is appended as
                // "null".
                ArrayList<? extends Speaker> speakers = s.getChairs();
                String chairs = getString(R.string.chair) + " ";
                if (speakers != null) {
                    for (Speaker speaker : speakers) {
                        String t = "";
                        t = speaker.getFirstName() + " " + speaker.getLastName();
                        chairs = chairs + (t.trim().length() > 0 ? t + ", " : "");
                    }
                    // Removes the separator left after the last name.
                    chairs = chairs.endsWith(", ") ? chairs.substring(0, chairs.length() - 2) : chairs;
                    RobotoTextView tv = (RobotoTextView) view.findViewById(R.id.myagenda_sess_elem_chairs);
                    // Made visible on every bind, since a recycled row may have had the chairs
                    // hidden by an earlier null list.
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(chairs);

                } else {
                    // A null chair list hides the line entirely, while an empty list still shows
                    // the chair label alone.
                    view.findViewById(R.id.myagenda_sess_elem_chairs).setVisibility(View.GONE);
                }
                String place = "";
                // Without a place the text is cleared, so a recycled row shows no earlier place.
                if (s.getPlace() != null) {
                    // A place of "Room 3" gives the location label, a space, then "Room 3".
                    place += getResources().getString(R.string.my_agenda_location_string)
                            + " " + s.getPlace();
                }
                ((RobotoTextView) view.findViewById(R.id.myagenda_sess_elem_place)).setText(place);
            }

            return view;
        }

        /**
         * Fills a presentation row with the conference name and presentation label, the time span,
         * the title and the place. This row has no chairs line.
         */
        public View bindEvent(int position, View convertView) {
            View view = null;

            // Recycling works as in bindSession, keyed on the "eve" tag.
            if (convertView == null || !convertView.getTag().equals("eve")) {
                view = inflater.inflate(R.layout.agenda_my_agenda_event_list_elem, null);
            } else {
                view = convertView;
            }
            view.setTag("eve");
            Object a = agendaItems.get(position);
            // Type 1 rows are always presentations, since getItemViewType maps ChildAgendaItem to
            // 1.
            if (isPresentation(position)) {
                ChildAgendaItem cat = (ChildAgendaItem) a;
                String time = "";
                ((TextView) view.findViewById(R.id.my_agenda_event_conf_name)).setText(
                        cat.getConferenceName()
                                + " (" + getString(R.string.presentation) + ")"
                );
                // The time is cut as in bindSession, from after the first space up to the last
                // colon. A value with no space, such as "14:45:00", starts at index 0 and gives
                // "14:45".
                if (cat.getStartTime() != null) {
                    time += cat.getStartTime()
                            .substring(cat.getStartTime().indexOf(" ") + 1, cat.getStartTime().lastIndexOf(":"));
                    if (cat.getEndTime() != null) {
                        time += "\n" + cat.getEndTime()
                                .substring(cat.getEndTime().indexOf(" ") + 1, cat.getEndTime().lastIndexOf(":"));
                    }

                }
                ((TextView) view.findViewById(R.id.my_agenda_event_start_time)).setText(time);
                RobotoTextView elem = (RobotoTextView) view.findViewById(R.id.my_agenda_event_elem_subject);
                // A null title clears the subject text.
                if (cat.getTitle() != null)
                    elem.setText(cat.getTitle());
                else
                    elem.setText("");
                // elem is reused for the place view once the title is set.
                elem = (RobotoTextView) view.findViewById(R.id.myagenda_event_elem_place);
                String place = "";
                if (cat.getPlace() != null) {
                    place += getResources().getString(R.string.my_agenda_location_string)
                            + " " + cat.getPlace();
                }
                elem.setText(place);
            }
            return view;
        }


        /**
         * Fills a B2BMatch row with the match event name, the time span, the partner's name and
         * organisation, and the meeting place and table. Its layout uses the same view ids as the
         * session row.
         */
        public View bindMatchView(int position, View convertView) {
            View view = null;
            if (convertView == null || !convertView.getTag().equals("b2m")) {
                view = inflater.inflate(R.layout.agenda_my_agenda_b2match_list_elem, null);
            } else {
                view = convertView;
            }
            // The "b2m" tag keeps this row from being reused by the session or presentation
            // binders, which check for "ses" and "eve".
            view.setTag("b2m");
            Object a = agendaItems.get(position);
            String str = "";
            if (a instanceof B2BMatch) {
                // getMeeting() and its partner must be non-null, or binding this row throws.
                B2BMatch m = (B2BMatch) agendaItems.get(position);
                ((TextView) view.findViewById(R.id.myagenda_sess_conf_name)).
                        setText(m.getMatchEventName() + " (" + getString(R.string.b2match_label) + ")");
                // Times are cut the same way as for sessions, and the end time shows only when a
                // start time exists.
                if (m.getStartTime() != null) {
                    str += m.getStartTime()
                            .substring(m.getStartTime().indexOf(" ") + 1, m.getStartTime().lastIndexOf(":"));
                    if (m.getEndTime() != null) {
                        str += "\n" + m.getEndTime()
                                .substring(m.getEndTime().indexOf(" ") + 1, m.getEndTime().lastIndexOf(":"));
                    }
                }
                ((TextView) view.findViewById(R.id.my_agenda_sess_start_time)).setText(str);
                ((TextView) view.findViewById(R.id.my_agenda_sess_start_time)).setBackgroundColor(inactiveTabColor);
                ((TextView) view.findViewById(R.id.myagenda_sess_elem_subject)).
                        setText(getResources().getString(R.string.b2match_meeting_with)
                                + m.getMeeting().getPartner().getName());
                ((TextView) view.findViewById(R.id.myagenda_sess_elem_affilation)).
                        setText(m.getMeeting().getPartner().getOrganisation());
                TextView elem = ((TextView) view.findViewById(R.id.myagenda_sess_elem_place));

                // str is cleared here and reused to build the place text.
                str = "";
                // Location "Hall A" and table "12" give "<location label> Hall A <table label>
                // 12". A table alone gives "<table label> 12" with no leading space. If both are
                // null or empty the place text is set to "".
                if (m.getMeeting().getLocation() != null || m.getMeeting().getTable() != null) {
                    // An empty location string counts as absent, so a location of "" with table
                    // "12" writes only the table part.
                    if (m.getMeeting().getLocation() != null && m.getMeeting().getLocation().length() > 0) {
                        str += getResources().getString(R.string.my_agenda_location_string) + " " + m.getMeeting().getLocation();
                    }
                    // The space is added only when a location part was written.
                    str += str.length() > 0 ? " " : "";

                    if (m.getMeeting().getTable() != null && m.getMeeting().getTable().length() > 0) {
                        str += getResources().getString(R.string.b2match_table) + " " + m.getMeeting().getTable();
                    }
                }
                // Set even when empty, so a recycled row does not keep an earlier meeting's place.
                elem.setText(str);
            }

            return view;
        }


    }

    /**
     * Use this factory so onCreate finds "page" and "page_date". A null date is allowed; the page
     * then loads nothing on resume.
     */
    public static MyAgendaDayFragment newInstance(final int page, String pageDate) {
        MyAgendaDayFragment fragment = new MyAgendaDayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        // A null pageDate is stored as a null string argument, and getString reads it back as null
        // in onCreate.
        bundle.putString("page_date", pageDate);
        fragment.setArguments(bundle);
        return fragment;
    }


}
