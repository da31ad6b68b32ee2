/*
 * Shows agenda sessions in a list, each row with its conference name, title, place, speakers and a
 * bar showing how far the session has run. Loading is started from onResume on a background thread
 * running the loader runnable, next to the handler field. The adapter reads the items list, so
 * rows appear only once that list is set. Each row's progress and remaining-time text are computed
 * while the row is drawn, from the session's start and end strings and the current clock, all in
 * one shared date pattern.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.common.ViewUtils;
import pl.bramevex.myconf.common.ui.RobotoTextView;
import pl.bramevex.myconf.agenda.model.AgendaItem;
import pl.bramevex.myconf.speaker.model.Speaker;

public class AgendaCurrentFragment extends CongressFragment {

    AgendaAdapter adapter;
    ArrayList<AgendaItem> items;
    ArrayList<AgendaItem> allItems;
    ListView listView;
    ProgressBar progressBar;
    TextView emptyText;
    /**
     * One pattern parses session start and end times and also formats the current time, so all
     * three strings compared in getView share one layout; the instance is static and shared by
     * every fragment.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String timeLeftLabel;
    private final int ITEM_TYPE_FIRST = 1;
    private final int ITEM_TYPE_SECOND = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here because the adapter appends this label to every remaining-time string it
        // builds.
        timeLeftLabel = getString(R.string.agenda_current_left_time);
        adapter = new AgendaAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load thread starts only while nothing is loaded yet, so coming back to the fragment
        // after a load does not fetch again.
        if (!isLoaded()) {
            Thread thread = new Thread(loader);
            thread.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agenda_current_view, container, false);
        listView = (ListView) view.findViewById(R.id.agendacurrentlist);
        progressBar = ((ProgressBar) view.findViewById(R.id.agenda_current_progress_large));
        emptyText = (TextView) view.findViewById(R.id.agendacurrentemptytext);
        ViewUtils.applyAnimation(listView, 1, 100);
        return view;
    }

    class AgendaAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public AgendaAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Parses both times and takes end minus start in whole minutes. With calculateOnly it
         * returns that total as an Integer, which is negative when end is before start and -1 when
         * a string fails to parse. Otherwise it builds text: above 60 minutes the total splits
         * into hours and leftover minutes, and above 24 hours into days and leftover hours. For
         * example 1565 minutes gives 5 minutes and 26 hours, then 2 hours and 1 day, so the text
         * is "1d 2h 5' " plus the label. Zero or negative parts are left out, so an ended session
         * yields only the label.
         */
        Object formatTimeLeft(String startStr, String endStr, boolean calculateOnly) {
            String timeLeft = "";
            int minutes = -1;
            int hours = -1;
            int days = -1;

            try {
                Date start = dateFormat.parse(startStr);
                Date end = dateFormat.parse(endStr);

                Calendar startC = Calendar.getInstance();
                startC.setTime(start);
                Calendar endC = Calendar.getInstance();
                endC.setTime(end);

                long startMillis = startC.getTimeInMillis();
                long endMillis = endC.getTimeInMillis();
                long diffMillis = endMillis - startMillis;
                minutes = (int) ((diffMillis) / (1000 * 60));
                if (!calculateOnly && minutes > 60) {
                    minutes = minutes % 60;
                    hours = (int) (diffMillis / (1000 * 60 * 60));
                    if (hours > 24) {
                        hours = hours % 24;
                        days = (int) (diffMillis / (1000 * 60 * 60 * 24));
                    }
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
                /** all values should have been initiated to -1 */
            } finally {
                if (calculateOnly) {
                    return minutes;
                } else {
                    if (days > 0) {
                        timeLeft = days + "d ";
                    }
                    if (hours > 0) {
                        timeLeft += hours + "h ";
                    }
                    if (minutes > 0) {
                        timeLeft += minutes + "' ";
                    }
                    timeLeft += timeLeftLabel;
                }
                return timeLeft;
            }
        }

        /**
         * Position is the adapter position, so it must be below getCount.
         */
        public int getSessionId(int position) {
            return items.get(position).getId();
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not session ids; getSessionId gives the session id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AgendaViewHolder holder;
            // Rows are inflated once and then recycled; the holder caches the child views so later
            // binds skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.agenda_current_list_elem, parent, false);
                holder = new AgendaViewHolder();
                holder.conferenceName = ((TextView) convertView.findViewById(R.id.agenda_current_conf_name));
                holder.sessionName = ((RobotoTextView) convertView.findViewById(R.id.agenda_current_session_name));
                holder.sessionPersons = ((RobotoTextView) convertView.findViewById(R.id.agenda_current_session_persons));
                holder.sessionPlace = ((RobotoTextView) convertView.findViewById(R.id.agenda_current_session_place));
                holder.progressBar = ((ProgressBar) convertView.findViewById(R.id.agenda_current_session_progressbar));
                holder.progressText = ((TextView) convertView.findViewById(R.id.agenda_current_session_progresstext));
                convertView.setTag(holder);
            } else {
                holder = (AgendaViewHolder) convertView.getTag();
            }
            AgendaItem session = items.get(position);
            holder.conferenceName.setText(session.getConferenceName());
            holder.sessionName.setText(session.getName());
            holder.sessionPlace.setText(session.getPlace());
            ArrayList<Speaker> speakers = session.getSpeakers();
            String people = "";
            // Speakers whose first and last name trim to nothing are skipped, and the trailing
            // separator is cut. "Ann Lee" plus a blank speaker gives "Ann Lee", and no speakers
            // gives an empty line.
            if (speakers != null) {
                for (Speaker s : speakers) {
                    String name = s.getFirstName() + " " + s.getLastName();
                    people += (name.trim().length() > 0) ? name + ", " : "";
                }
                if (people.endsWith(", ")) {
                    people = people.substring(0, people.length() - 2);
                }
            }
            holder.sessionPersons.setText(people);
            // "Now" is formatted in the same pattern as the session times so formatTimeLeft can
            // parse it the same way.
            String now = dateFormat.format(new GregorianCalendar().getTime());
            // The bar's maximum is the session length in minutes and its progress the minutes
            // since the start. A 10:00–11:30 session seen at 10:45 gives max 90, progress 45 and
            // text "45' " plus the label. ProgressBar clamps progress that falls before the start
            // or past the end into 0..max.
            int progressMax = (int) formatTimeLeft(session.getStartTime(), session.getEndTime(), true);
            int progressValue = (int) formatTimeLeft(session.getStartTime(), now, true);
            String progressText = (String) formatTimeLeft(now, session.getEndTime(), false);

            holder.progressBar.setMax(progressMax);
            holder.progressBar.setProgress(progressValue);
            holder.progressText.setText(progressText);

            return convertView;
        }

        class AgendaViewHolder {
            TextView conferenceName;
            RobotoTextView sessionName;
            RobotoTextView sessionPlace;
            RobotoTextView sessionPersons;
            ProgressBar progressBar;
            TextView progressText;
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AgendaItemClickListener(this);

    private Runnable loader = new AgendaLoadRunnable(this);

    Handler handler = new AgendaLoadHandler(this);
}
