/*
 * Drawer screen that fills both panes in one transaction. SponsorsFragment goes in the list
 * container and is given the detail container's id, and an empty SponsorDetailFragment goes in the
 * detail container. Later selections replace the detail pane through showFragment, which is
 * delegated to FragmentHost.replace.
 */
package pl.bramevex.myconf.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.agenda.SponsorDetailFragment;
import pl.bramevex.myconf.agenda.SponsorsFragment;
import pl.bramevex.myconf.navigation.FragmentHost;

/**
 * Partners screen inside the main drawer: the sponsors list on the left, the chosen sponsor's
 * details on the right.
 */
public class SponsorsSherlockFragmentActivity extends AppMenuDrawerActivity implements FragmentHost {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sponsors_fragment_view);
		super.setupDrawer(getString(R.string.main_app_tabs_view_button_partners), R.drawable.partners_toolbar_icon_merge);

		// After recreation the fragment manager restores the list itself.
		if (savedInstanceState == null) {
			// Both replaces sit in one transaction, and executePendingTransactions runs it at
			// once, so the two panes appear together before onCreate returns.
			// commitAllowingStateLoss tolerates a commit made after the state was saved.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.sponsors_list_fragment, SponsorsFragment.newInstance(R.id.sponsors_detail_fragment))
					// with no sponsor chosen the detail pane says to pick one (SponsorLoader's message 2)
					.replace(R.id.sponsors_detail_fragment, new SponsorDetailFragment())
					.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		}
	}

	@Override
	public void showFragment(int containerId, Fragment fragment, Integer transition, String tag) {
		FragmentHost.replace(getSupportFragmentManager(), containerId, fragment, transition, tag);
	}
}
