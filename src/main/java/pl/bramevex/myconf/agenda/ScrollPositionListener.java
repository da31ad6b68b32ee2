/*
 * Keeps the search fragment's listPosition in step with the list's first visible row.
 */
package pl.bramevex.myconf.agenda;

import android.widget.AbsListView;

/**
 * Nasłuchiwacz przewijania zapamiętujący pierwszą widoczną pozycję listy.
 */
class ScrollPositionListener implements AbsListView.OnScrollListener {

    final SearchFragment listFragment;

    ScrollPositionListener(SearchFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Recording only once scrolling stops avoids a write on every scroll frame and keeps the
        // final resting position.
        if (scrollState == SCROLL_STATE_IDLE) {
            listFragment.listPosition = view.getFirstVisiblePosition();
        }
    }

}
