/*
 * Handles a finished day load for AgendaDaysFragment on the handler's thread. On message 1 it
 * rebuilds pageDates from allDates, refreshes the pager adapter and the indicator, and moves the
 * indicator to selectedPage. Other message codes are ignored.
 */
package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;

class DaysLoadedHandler extends Handler {
    final AgendaDaysFragment owner;

    DaysLoadedHandler(AgendaDaysFragment owner) {
        this.owner = owner;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        // pageDates is rebuilt from allDates before the adapter is notified. The indicator is
        // refreshed before it moves to selectedPage.
        if (msg.what == 1) {
            this.owner.pageDates = AgendaDaysFragment.copyList(this.owner.allDates);
            this.owner.pagerAdapter.notifyDataSetChanged();
            this.owner.indicator.notifyDataSetChanged();
            this.owner.indicator.setCurrentItem(this.owner.selectedPage);
        }
    }
}
