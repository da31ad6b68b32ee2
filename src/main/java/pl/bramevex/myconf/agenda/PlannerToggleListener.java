/*
 * Adds an event to the user's planner or removes it when its button is clicked, depending on the
 * fragment's PlannerStatus. A successful add or remove flips the status and swaps the button's
 * text and icon. When the congress property stats is on, it also sends a usage log entry with
 * action 1 for add and 2 for remove. After an add with default dates present, the calendar
 * preference decides whether to show AddToCalendarDialog, call updateEventDates directly or do
 * neither. An open my-agenda pane is then rebuilt.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;
import android.widget.Button;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.activities.Preferences;
import pl.bramevex.myconf.dialogs.AddToCalendarDialog;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.navigation.FragmentHost;
import pl.bramevex.myconf.stats.AddNewLogTask;
import pl.bramevex.myconf.model.CongressPrefs;

class PlannerToggleListener implements View.OnClickListener {
    final EventDescriptionFragment fragment;

    PlannerToggleListener(EventDescriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only ALLOWED and ADDED act; any other status makes the click do nothing.
        switch (fragment.status) {
            case ALLOWED: {
                // If addToPlanner reports failure, nothing changes, not even the button.
                if (fragment.addToPlanner()) {
                    try{
                    Congress congress = fragment.congress.getCongress();
                    // The property must exist and equal the exact string on; a missing properties
                    // map or key skips logging. Any failure while logging is swallowed, so it
                    // cannot stop the planner change below.
                    if(congress.getProperties()!=null && congress.getProperties().containsKey("stats") &&
                            congress.getProperties().get("stats").equals("on"))
                    {
                        AddNewLogTask task = new AddNewLogTask(fragment.context);
                        task.execute(congress.getCode(),
                                AddNewLogTask.buildLogEntry(congress.getId(), fragment.eventId, "eve", 1,
                                        CongressPrefs.getOrCreateStatsUuid(fragment.context,congress.getCode()) ));
                    }
                    }
                    catch (Exception e){}

                    fragment.status = EventDescriptionFragment.PlannerStatus.ADDED;
                    Button button = (Button) v;
                    button.setText(fragment.getString(R.string.session_event_list_view_del_from_planner));
                    button.setCompoundDrawablesWithIntrinsicBounds(
                            fragment.getResources().getDrawable(R.drawable.del_from_planer), null,
                            null, null);
                    // The preference is compared with the string resources zero and one; any other
                    // value neither shows the dialog nor updates the dates.
                    String addToCalendar = Preferences.getAddToCal(fragment.getActivity());
                    String start = fragment.session.getStartDate();
                    String end = fragment.session.getEndDate();
                    // Without default dates, both the calendar step and the agenda refresh below
                    // are skipped.
                    if (null != fragment.defaultDates) {
                        // fall back to the default dates where the session has none
                        if (start == null && end == null) {
                            start = fragment.defaultDates[0];
                            end = fragment.defaultDates[1];
                        } else if (start == null && end != null) {
                            // For example, a session with only an end date keeps that end and
                            // takes defaultDates[0] as its start.
                            start = fragment.defaultDates[0];
                        } else if (start != null && end == null) {
                            end = fragment.defaultDates[1];
                        }
                        if (addToCalendar.equals(fragment.getString(R.string.zero))) {
                            // ask the user first
                            AddToCalendarDialog dialog = AddToCalendarDialog.newInstance(fragment);
                            dialog.show(fragment.getActivity().getSupportFragmentManager(), "Dialog");
                        } else if (addToCalendar.equals(fragment.getString(R.string.one))) {
                            // don't ask
                            fragment.updateEventDates();
                        }

                        // The agenda pane is replaced with a fresh AgendaPagerFragment only when a
                        // fragment is in that pane and the activity is a FragmentHost.
                        if (fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.agenda_my_agenda_fragment) != null) {
                            if (fragment.getActivity() instanceof FragmentHost) {
                                AgendaPagerFragment frag = new AgendaPagerFragment();
                                FragmentHost host = (FragmentHost) fragment.getActivity();
                                host.showFragment(
                                        R.id.agenda_my_agenda_fragment,
                                        frag,
                                        0, null);
                            }
                        }
                    }
                }
                break;
            }
            case ADDED: {
                // Removal logs with action code 2 under the same stats rule as the add branch.
                if (fragment.removeFromPlanner()) {
                    // Log Statistics
                    Congress congress = fragment.congress.getCongress();
                    if(congress.getProperties()!=null && congress.getProperties().containsKey("stats") &&
                            congress.getProperties().get("stats").equals("on"))
                    {
                        AddNewLogTask task = new AddNewLogTask(fragment.context);
                        task.execute(congress.getCode(),
                                AddNewLogTask.buildLogEntry(congress.getId(), fragment.eventId, "eve", 2,
                                        CongressPrefs.getOrCreateStatsUuid(fragment.context,congress.getCode()) ));
                    }

                    fragment.status = EventDescriptionFragment.PlannerStatus.ALLOWED;
                    Button button = (Button) v;
                    button.setText(fragment.getString(R.string.session_event_list_view_add_to_planner));
                    button.setCompoundDrawablesWithIntrinsicBounds(
                            fragment.getResources().getDrawable(R.drawable.add_to_planer), null,
                            null, null);
                }

                // Unlike the add branch, this refresh runs on every click in this state, even when
                // removal failed.
                if (fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.agenda_my_agenda_fragment) != null) {
                    if (fragment.getActivity() instanceof FragmentHost) {
                        AgendaPagerFragment frag = new AgendaPagerFragment();
                        FragmentHost host = (FragmentHost) fragment.getActivity();
                        host.showFragment(
                                R.id.agenda_my_agenda_fragment,
                                frag,
                                0, null);
                    }
                }
                break;
            }
        }
    }
}
