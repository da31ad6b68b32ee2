/*
 * Toggles a stand's visited state when its checkbox is clicked. The Stand model and checkbox are
 * updated only if the fragment's checkIn or checkOut returns true. After a change, the fragment in
 * the visited-stands container gets onResume called so it can refresh. On check-in, if that
 * container holds a DefaultDetailsFragment, a VisitedStandsFragment replaces it through the
 * FragmentHost.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.navigation.FragmentHost;
import pl.bramevex.myconf.exhibition.model.Stand;

class StandCheckListener implements View.OnClickListener {
	final ExhibitionStandsFragment.StandsAdapter adapter;

	StandCheckListener(ExhibitionStandsFragment.StandsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The checkbox is disabled while checkIn or checkOut runs and is re-enabled at the end
		// whatever the outcome.
		v.setEnabled(false);
		Stand s = (Stand) v.getTag();
		// The branch follows the Stand's visited flag, not the checkbox's checked state.
		if (!s.isVisited()) {
			if (adapter.owner.checkIn(s.getId())) {
				s.setVisited(true);
				((CheckBox) v).setChecked(true);

				Fragment fr = adapter.owner.getActivity()
						.getSupportFragmentManager()
						.findFragmentById(R.id.exhibition_visited_fragment);
				if (fr != null) {
					fr.onResume();
				}

				if (fr instanceof DefaultDetailsFragment) {
					FragmentActivity act = adapter.owner.getActivity();
					if (act instanceof FragmentHost) {
						((FragmentHost) act).showFragment(R.id.exhibition_visited_fragment,
								new VisitedStandsFragment(), 0, null);
					}

				}

			}
		} else {
			if (adapter.owner.checkOut(s.getId())) {
				s.setVisited(false);
				((CheckBox) v).setChecked(false);

				Fragment fr = adapter.owner.getActivity()
						.getSupportFragmentManager()
						.findFragmentById(R.id.exhibition_visited_fragment);
				if (fr != null) {
					fr.onResume();
				}
			}
		}
		v.setEnabled(true);
	}
}
