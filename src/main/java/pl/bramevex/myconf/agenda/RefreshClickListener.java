/*
 * Starts a new FetchTweetsTask on click unless a load is running or the refresh indicator already
 * spins, and turns the indicator on first.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final TwitterFragment fragment;

    RefreshClickListener(TwitterFragment twitterFragment) {
        fragment = twitterFragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.loading && !fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(true);
            fragment.new FetchTweetsTask().execute();
        }
    }
}
