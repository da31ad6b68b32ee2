/*
 * Forwards a tap on a sponsor row to SponsorsFragment.onChildClicked with its group and child
 * positions.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;
import android.widget.ExpandableListView;

class SponsorChildClickListener implements ExpandableListView.OnChildClickListener {

	final SponsorsFragment fragment;
	
	SponsorChildClickListener(SponsorsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		fragment.onChildClicked(groupPosition, childPosition);
		// false leaves the click unconsumed.
		return false;
	}

}
