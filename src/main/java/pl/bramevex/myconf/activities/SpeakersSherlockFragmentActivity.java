package pl.bramevex.myconf.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.agenda.SpeakersFragment;
import pl.bramevex.myconf.navigation.FragmentHost;

/**
 * Speakers screen inside the main drawer: the speakers list on the left, the person or session a
 * tap opens on the right.
 */
public class SpeakersSherlockFragmentActivity extends AppMenuDrawerActivity implements FragmentHost {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speakers_fragment_view);
		super.setupDrawer(getString(R.string.agenda_tabs_view_button_speakers), R.drawable.people_toolbar_icon_merge);

		// After recreation the fragment manager restores the list itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.speakers_list_fragment, SpeakersFragment.newInstance(R.id.speakers_detail_fragment))
					.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		}
	}

	@Override
	public void showFragment(int containerId, Fragment fragment, Integer transition, String tag) {
		FragmentHost.replace(getSupportFragmentManager(), containerId, fragment, transition, tag);
	}
}
