/*
 * Moves a session into or out of the personal planner when its planner button is tapped. The
 * owner's plannerState picks the branch. A successful add or remove logs a stats entry when the
 * congress enables stats, flips the state, swaps the button text and icon, and refreshes the
 * agenda fragment if the host shows one. Only the add branch also consults the add-to-calendar
 * preference.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.activities.Preferences;
import pl.bramevex.myconf.dialogs.AddToCalendarDialog;
import pl.bramevex.myconf.navigation.FragmentHost;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.stats.AddNewLogTask;

class PlannerButtonClickListener implements View.OnClickListener {
	final SessionDescriptionFragment.SessionEventRow row;
	
	PlannerButtonClickListener(SessionDescriptionFragment.SessionEventRow row) {
		this.row = row;
	}
	
	@Override
	public void onClick(View view) {		
		Context context = row.owner.getActivity().getApplicationContext();		
		
        // Any other planner state matches no case, so the tap does nothing.
        switch (row.owner.plannerState) {
        	case ALLOWED:
        		
        		// The follow-up steps run only when addToPlanner reports success. On failure, the
        		// state and the button stay as they were.
        		if (row.addToPlanner()) {
        			
            		Congress congress = row.owner.congress.getCongress();
                    
                    // Logging needs settings to be present, a "stats" key, and that key's value
                    // equal to "on". The add path logs action 1 for this session.
                    if ((congress.getSettings() != null) && (congress.getSettings().containsKey("stats")) && (congress.getSettings().get("stats").equals("on"))) {
                    	new AddNewLogTask(context).execute(new String[] { congress.getKey(),
                    			AddNewLogTask.buildLogEntry(congress.getServerId(), row.owner.sessionId, "ses", 
                    					1, CongressPrefs.getOrCreateStatsUuid(context, congress.getKey())) } );
                    }
        			
        			// Flipping the state makes the next tap take the ADDED branch.
        			row.owner.plannerState = SessionDescriptionFragment.PlannerState.ADDED;
	        		((Button)view).setText(row.owner.getString(R.string.session_event_list_view_del_from_planner));
	        		((Button)view).setCompoundDrawablesWithIntrinsicBounds
	            	(row.owner.getResources().getDrawable(R.drawable.del_from_planer), null, null, null);
	        		
	        		// The preference is compared with the zero and one string resources. Zero asks
	        		// through AddToCalendarDialog, one adds the session straight away, and any
	        		// other value skips the calendar.
	        		String addToCalendar = Preferences.getAddToCal(row.owner.getActivity());
	        		if (addToCalendar.equals(row.owner.getString(R.string.zero))) {
	        			AddToCalendarDialog.newInstance(row.owner).show(row.owner.getActivity().getSupportFragmentManager(), "Dialog");
	        		} else if (addToCalendar.equals(row.owner.getString(R.string.one))) {
	        			row.owner.addToCalendar();        			
	        		}
	        		
	        		// A new AgendaPagerFragment replaces the agenda fragment only when that
	        		// fragment exists and the activity is a FragmentHost, which also guards the
	        		// cast below.
	        		if ((row.owner.getActivity().getSupportFragmentManager().findFragmentById(R.id.agenda_my_agenda_fragment) != null) &&
        					(row.owner.getActivity() instanceof FragmentHost)) {
        				
        				((FragmentHost)row.owner.getActivity()).showFragment(R.id.agenda_my_agenda_fragment, new AgendaPagerFragment(), 0, null);
           			}
        		}
                break;
        	case ADDED:
        		if (row.removeFromPlanner()) {

            		Congress congress = row.owner.congress.getCongress();
                    
                    // Uses the same stats rule as the add path, logging action 2 for the removal.
                    if ((congress.getSettings() != null) && (congress.getSettings().containsKey("stats")) && (congress.getSettings().get("stats").equals("on"))) {
                    	new AddNewLogTask(context).execute(new String[] { congress.getKey(),
                    			AddNewLogTask.buildLogEntry(congress.getServerId(), row.owner.sessionId, "ses", 
                    					2, CongressPrefs.getOrCreateStatsUuid(context, congress.getKey())) } );
                    }
        			
	        		row.owner.plannerState = SessionDescriptionFragment.PlannerState.ALLOWED;
	        		((Button)view).setText(row.owner.getString(R.string.session_event_list_view_add_to_planner));
	        		((Button)view).setCompoundDrawablesWithIntrinsicBounds
	            	(row.owner.getResources().getDrawable(R.drawable.add_to_planer), null, null, null);
		        	if ((row.owner.getActivity().getSupportFragmentManager().findFragmentById(R.id.agenda_my_agenda_fragment) != null) &&
	       					(row.owner.getActivity() instanceof FragmentHost)) {
	       				
	       				((FragmentHost)row.owner.getActivity()).showFragment(R.id.agenda_my_agenda_fragment, new AgendaPagerFragment(), 0, null);
        			}
        		}				
                break;
        }
	}
}
