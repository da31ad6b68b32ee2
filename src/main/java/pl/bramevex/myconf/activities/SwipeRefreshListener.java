/*
 * Handles the congress manager's swipe-to-refresh by posting a RefreshRequest to the shared bus,
 * then stops the spinner at once without waiting for any result.
 */
package pl.bramevex.myconf.activities;

import android.support.v4.widget.SwipeRefreshLayout;

import pl.bramevex.myconf.common.BusHolder;
import pl.bramevex.myconf.model.RefreshRequest;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CongressManager manager;

    SwipeRefreshListener(CongressManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRefresh() {
        BusHolder.getBus().post(new RefreshRequest());

        manager.swipeRefresh.setRefreshing(false);
    }
}
