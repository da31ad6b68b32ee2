/*
 * Opens a stand's description when a child row of the stands list is tapped, and records the
 * list's first visible position on the fragment. The stand id and group key come from the adapter
 * and go into StandDescriptionFragment. That fragment is shown through the activity when the
 * activity is a FragmentHost.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.navigation.FragmentHost;

class GroupChildClickListener implements ExpandableListView.OnChildClickListener {
    final ExhibitionStandsFragment fragment;

    GroupChildClickListener(ExhibitionStandsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        int standId = this.fragment.adapter.getStandId(groupPosition, childPosition);
        int typeId = this.fragment.adapter.getGroupKey(groupPosition);
        FragmentActivity activity = this.fragment.getActivity();

        // If the activity is not a FragmentHost, no detail view opens, but the position below is
        // still saved.
        if (activity instanceof FragmentHost) {
            FragmentHost host = (FragmentHost) activity;
            StandDescriptionFragment standDescriptionFragment = StandDescriptionFragment.newInstance(standId, typeId);
            host.showFragment(R.id.exhibition_stands_fragment, standDescriptionFragment, 0, "Child");
        }
        // Remember the first visible position so the list can be restored later
        long packedPosition = fragment.standsList.getExpandableListPosition(fragment.standsList.getFirstVisiblePosition());
        // If the first visible row is a group header, getPackedPositionChild yields -1, which the
        // handler's range check then treats as no saved selection.
        fragment.groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        fragment.childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
        // Returning false reports the click as not handled by this listener.
        return false;
    }
}
