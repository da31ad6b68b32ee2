/*
 * Opens the description of a tapped agenda session: the row position is turned into a session id
 * by the fragment's adapter, and a SessionDescriptionFragment for it is shown in the agenda days
 * container.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.navigation.FragmentHost;

class AgendaItemClickListener implements AdapterView.OnItemClickListener {

	final AgendaCurrentFragment fragment;
	
	AgendaItemClickListener(AgendaCurrentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
			long id) {

		position = fragment.adapter.getSessionId(position);
		
		FragmentActivity host = fragment.getActivity();

		// If the host is not a FragmentHost, or the fragment is detached and getActivity is null,
		// the tap does nothing.
		if (host instanceof FragmentHost) {
			((FragmentHost)host).showFragment(R.id.agenda_days_fragment
					, SessionDescriptionFragment.create(position, R.id.agenda_days_fragment)
					,  0, "Child");
		}

	}

}
