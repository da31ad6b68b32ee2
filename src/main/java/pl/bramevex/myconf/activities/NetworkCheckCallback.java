/*
 * Reacts to the network check that comes before a delta update. A failed check is ignored. A check
 * that finds a network starts a delta sync with the activity's progress and finish listeners, and
 * one that finds none sends a message with what set to 10 to the activity's handler.
 */
package pl.bramevex.myconf.activities;

import android.os.Message;

import pl.bramevex.myconf.update.DeltaEvents;
import pl.bramevex.myconf.update.DeltaSyncClient;
import pl.bramevex.myconf.common.NotificationHelper;
import pl.bramevex.myconf.update.errors.DeltaSyncException;

class NetworkCheckCallback implements DeltaEvents.DeltaProgressListener {
	
	final AgendaSherlockFragmentActivity activity;

	NetworkCheckCallback(AgendaSherlockFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNetworkChecked(DeltaEvents.DeltaEvent event) {
		if (!event.isSuccess()) {
			return;
		}

		if (NotificationHelper.isNetworkAvailable(activity
				.getApplicationContext())) {
			DeltaSyncClient client = activity.createDeltaClient();
			try {
				client.sync(activity.getApplicationContext(),
						activity.progressListener, activity.finishListener,
						null, false);
			} catch (DeltaSyncException e) {

			}
		} else {
			activity.messageHandler.obtainMessage();
			Message msg = activity.messageHandler
					.obtainMessage();
			msg.what = 10;
			activity.messageHandler.sendMessage(msg);
		}
	}
}
