package pl.bramevex.myconf.agenda;

import android.widget.AbsListView;

class ScrollPositionListener2 implements AbsListView.OnScrollListener {
    final SearchFragment fragment;

    ScrollPositionListener2(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The first visible row is saved once scrolling stops, not on every scroll step.
        if (scrollState == SCROLL_STATE_IDLE) {
            this.fragment.listPosition = view.getFirstVisiblePosition();
        }
    }

    /**
     * Positions during the scroll are not needed.
     */
    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
