package pl.bramevex.myconf.agenda;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Requests the next page from the fragment's task fragment when the list is scrolled near its end.
 */
class EndlessScrollListener extends RecyclerView.OnScrollListener {
    final CongressesFragment fragment;

    EndlessScrollListener(CongressesFragment congressesFragment) {
        fragment = congressesFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // While either grouped flag is set on the task fragment, no further pages are requested.
        if (fragment.taskFragment.loading || fragment.taskFragment.lastPageLoaded)
            return;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisible = 0;
        // Stays 0 for any other layout manager. With 20 items and visibleThreshold 1, loading fires
        // once position 19 is visible, and again on every scroll event after that.
        if (layoutManager instanceof LinearLayoutManager)
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        else if (layoutManager instanceof GridLayoutManager)
            lastVisible = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        // load the next page once the end of the list comes into view
        if (layoutManager.getItemCount() - fragment.visibleThreshold <= lastVisible) {
            fragment.taskFragment.loadNextPage(fragment.getContext());
        }
    }
}
