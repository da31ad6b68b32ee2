/*
 * Opens a rating dialog for the row's session when its rate button is tapped, passing the session
 * id, the session type and the congress sequence. The dialog is shown through the owner fragment's
 * child fragment manager under the tag "rateDialog".
 */
package pl.bramevex.myconf.agenda;

import android.view.View;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.dialogs.RateDialog;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.refresh.CongressRefresher;

class RatePlannerClickListener implements View.OnClickListener {
	final SessionDescriptionFragment.SessionEventRow row;
	RatePlannerClickListener(SessionDescriptionFragment.SessionEventRow row) {
		this.row = row;
	}

	@Override
	public void onClick(View view) {
		// Rating needs the network. When offline, a short toast is shown and no dialog opens.
		if(!HttpConnector.isNetworkAvailable(row.owner.getActivity().getApplicationContext())) {
    		Toast.makeText(row.owner.getActivity().getApplicationContext(), row.owner.getString(R.string.session_event_list_view_offline_mode), Toast.LENGTH_SHORT).show();
    		return;
		} 
		// The child fragment manager ties the dialog to the session fragment rather than to the
		// activity.
		RateDialog.newInstance(row.owner.sessionId, CongressRefresher.SESSION_TYPE, row.owner.congress.getSequence()).
		show((row.owner.getChildFragmentManager()), "rateDialog");
	}
}
