/*
 * Creates and executes a new FetchTweetsTask, an inner class of the held TwitterFragment, each
 * time the user pulls to refresh.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TwitterFragment fragment;

    RefreshListener(TwitterFragment twitterFragment) {
        fragment = twitterFragment;
    }

    @Override
    public void onRefresh() {
        fragment.new FetchTweetsTask().execute();
    }
}
