/*
 * Handles taps on an agenda day list. It looks up the tapped entry and its key in the owning
 * fragment's adapter, then asks the hosting activity, through FragmentHost, to put a detail
 * fragment into agenda_days_fragment. The entry's runtime type alone decides which detail fragment
 * is built. The fragment's adapter must already be set when a tap arrives.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.navigation.FragmentHost;
import pl.bramevex.myconf.gson.model.b2match.Meeting;
import pl.bramevex.myconf.agenda.model.B2BMatch;
import pl.bramevex.myconf.agenda.model.ChildAgendaItem;

/**
 * Routes a tap by item type. A child item opens the event description, a B2BMatch opens meeting
 * details, and anything else opens a nested agenda list. Each replaces agenda_days_fragment with
 * tag "Child".
 */
class MyAgendaItemClickListener implements AdapterView.OnItemClickListener {
	//reference back to the owning fragment
	final MyAgendaDayFragment fragment;
	
	MyAgendaItemClickListener(MyAgendaDayFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lookups go to the fragment's adapter at tap time, so they reflect whatever list is
		// bound when the user taps, not when this listener was created.
		Object listItem = fragment.adapter.getItem(position);
		// Read before the type check; used by the child and default branches.
		int itemKey = fragment.adapter.getItemKey(position);
		if (listItem instanceof ChildAgendaItem) {
			FragmentActivity activity = fragment.getActivity();
			// Nothing opens unless the hosting activity implements FragmentHost, which includes
			// when getActivity() returns null.
			if (activity instanceof FragmentHost) {
				((FragmentHost)activity).showFragment(R.id.agenda_days_fragment, EventDescriptionFragment.newInstance(itemKey), 
						0, "Child");
			}
			
		} else {

			if (listItem instanceof B2BMatch) {
				// Begin and end are cut to their first 20 characters. A shorter value or a null
				// meeting or partner throws into the catch, so nothing opens.
				try {
					// This branch identifies the entry by the match id rather than itemKey. The
					// meeting's fields are passed to newInstance as separate values.
					B2BMatch match = (B2BMatch)listItem;
					Meeting meetingInfo = match.getMeeting();
					
					FragmentActivity activity = fragment.getActivity();
					if (activity instanceof FragmentHost) {
						((FragmentHost)activity).showFragment(R.id.agenda_days_fragment, 
								MeetingDescriptionFragment.newInstance(match.getMatchId(),
										meetingInfo.getBegin().substring(0, 20), meetingInfo.getEnd().substring(0, 20), meetingInfo.getTable(),
										meetingInfo.getLocation(), meetingInfo.getType(),meetingInfo.getPartner().getName(),meetingInfo.getPartner().getOrganisation()), 0, 
										"Child");
					}
				} catch (Exception exc) {
					//incomplete meeting data: the details are not shown
				}
			} else {
				//try to get parent activity
				FragmentActivity activity = fragment.getActivity();
				//if parent of this fragment is fragment host
				if (activity instanceof FragmentHost) {
					//call to activity class to replace own current fragment with given one
					((FragmentHost)activity).showFragment(R.id.agenda_days_fragment, SessionDescriptionFragment.create(itemKey, R.id.agenda_days_fragment), 0, "Child");
				}
			}
		}
	}
}
