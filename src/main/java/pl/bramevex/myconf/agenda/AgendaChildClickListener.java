/*
 * Opens the session detail for a tapped agenda row and remembers how the list was scrolled. The
 * session id comes from the page fragment's adapter. If the activity is a FragmentHost, a
 * SessionDescriptionFragment replaces the agenda days container. The first visible row's position
 * is then split into group and child indexes and stored on the fragment.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.navigation.FragmentHost;

class AgendaChildClickListener implements ExpandableListView.OnChildClickListener {
	AgendaChildClickListener(AgendaDayPageFragment fragment) {
		this.fragment = fragment;
	}

	final AgendaDayPageFragment fragment;

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		int agendaID = fragment.adapter.getChildSessionId(groupPosition, childPosition);
		FragmentActivity act = fragment.getActivity();
		if (act instanceof FragmentHost) {
			((FragmentHost) act).showFragment(R.id.agenda_days_fragment, SessionDescriptionFragment.create(
					agendaID, R.id.agenda_days_fragment), 0, "Child");
		}

		// getFirstVisiblePosition gives a flat row index, and getExpandableListPosition turns it
		// into a packed group/child value. The child part is -1 when the top row is a group
		// header.
		long pos = fragment.listView.getExpandableListPosition(fragment.listView.getFirstVisiblePosition());
		fragment.groupPosition = ExpandableListView.getPackedPositionGroup(pos);
		fragment.childPosition = ExpandableListView.getPackedPositionChild(pos);

		// Returning false tells the list the click was not consumed.
		return false;
	}
}
