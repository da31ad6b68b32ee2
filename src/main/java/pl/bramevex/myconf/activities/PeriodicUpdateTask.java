/*
 * Runs every ten minutes while the agenda activity is not exiting. It starts a stats sync when the
 * congress properties map "stats" to "on", runs the auto update when that preference is set, and
 * posts itself back onto the activity's handler.
 */
package pl.bramevex.myconf.activities;

import android.content.Context;

import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.stats.SyncStatsTask;

class PeriodicUpdateTask implements Runnable {
	
	final AgendaSherlockFragmentActivity activity;

	PeriodicUpdateTask(AgendaSherlockFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.exiting) {
			Context applicationContext = activity.getApplicationContext();

			Congress cConfig = activity.getCongress().getCongress();

			if (cConfig.getProperties() != null
					&& cConfig.getProperties().containsKey("stats")
					&& ((String) cConfig.getProperties().get("stats"))
							.equals("on"))
				new SyncStatsTask(applicationContext)
						.execute(new String[] { cConfig.getPath() });

			if (Preferences
					.isAutoUpdate(applicationContext))
				activity.doAutoUpdate();

			// 600000 ms is 10 minutes; once exiting is set, the next run skips this re-post, which
			// ends the cycle.
			activity.handler.postDelayed(this, 600000);
		}
	}
}
