/*
 * A runnable that, when run, refreshes the drawer activity's current congress through
 * CongressRefresher, using the application context.
 */
package pl.bramevex.myconf.common;

import pl.bramevex.myconf.refresh.CongressRefresher;

class SyncRunnable implements Runnable{

    final MainDrawerActivity activity;

    SyncRunnable(MainDrawerActivity activity){

        this.activity = activity;
    }

    @Override
    public void run() {

        CongressRefresher.refresh(activity.getApplicationContext(), activity.getCongress());

    }
}
