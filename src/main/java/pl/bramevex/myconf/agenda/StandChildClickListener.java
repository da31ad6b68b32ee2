/*
 * Opens a stand's description when a row in the visited-stands list is tapped. The stand id and
 * its group key are read from the fragment's adapter. If the activity is a FragmentHost, a
 * StandDescriptionFragment built from both replaces the stands container, tagged "Child".
 * Returning false leaves the click unconsumed.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.navigation.FragmentHost;

class StandChildClickListener implements ExpandableListView.OnChildClickListener {
	StandChildClickListener(VisitedStandsFragment fragment) {
		this.fragment = fragment;
	}

	final VisitedStandsFragment fragment;

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		int standID = fragment.adapter.getStandId(groupPosition, childPosition);
		int groupID = fragment.adapter.getGroupKey(groupPosition);

		FragmentActivity act = fragment.getActivity();
		if (act instanceof FragmentHost) {
			((FragmentHost) act).showFragment(R.id.exhibition_stands_fragment,
					StandDescriptionFragment.newInstance(standID, groupID), 0,
					"Child");
		}

		return false;
	}
}
