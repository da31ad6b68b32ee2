/*
 * Finds, on each scroll, which group the top visible row of an agenda day list belongs to, and
 * shows that group's name in balloonView. It reads listView and groups from AgendaDayPageFragment,
 * where ExpandListHandler sets groups once data arrives.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * Keeps the floating header (agenda_days_baloon) of an agenda day showing the name of the
 * conference group the first visible row belongs to. At the top of the list, where the group row
 * itself is visible, the header is hidden.
 */
class FloatingHeaderScrollListener implements AbsListView.OnScrollListener {
    final AgendaDayPageFragment fragment;

    FloatingHeaderScrollListener(AgendaDayPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (fragment.balloonView == null) {
            return;
        }
        // groups is null until the first load arrives.
        if (firstVisibleItem == 0 || visibleItemCount == 0 || fragment.groups == null) {
            fragment.balloonView.setVisibility(View.GONE);
            return;
        }
        // Take every group expanded, no header views, group A with 2 sessions and group B with 3.
        // The rows run A, a1, a2, B, b1, so flat position 4 gives group 1 and B's name is shown.
        long packed = fragment.listView.getExpandableListPosition(firstVisibleItem);
        int group = ExpandableListView.getPackedPositionGroup(packed);
        if (group >= 0 && group < fragment.groups.size()) {
            fragment.balloonView.setText(fragment.groups.get(group).getName());
            fragment.balloonView.setVisibility(View.VISIBLE);
        } else {
            fragment.balloonView.setVisibility(View.GONE);
        }
    }
}
