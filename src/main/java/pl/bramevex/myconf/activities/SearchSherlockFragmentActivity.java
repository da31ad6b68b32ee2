/*
 * Drawer screen that places SearchFragment in the list container and gives it the detail
 * container's id, so results can open beside the list. The fragment shows them through
 * showFragment, which this activity delegates to FragmentHost.replace with its own fragment
 * manager. The layout is set before the fragment transaction, because the transaction targets a
 * container in that layout.
 */
package pl.bramevex.myconf.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.agenda.SearchFragment;
import pl.bramevex.myconf.navigation.FragmentHost;

/**
 * Search screen inside the main drawer: the search list on the left, what a result opens on the
 * right. A "textToSearch" extra runs that search at start.
 */
public class SearchSherlockFragmentActivity extends AppMenuDrawerActivity implements FragmentHost {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_fragment_view);
		super.setupDrawer(getString(R.string.main_app_tabs_view_button_search), R.drawable.search_toolbar_icon_merge);

		// After recreation the fragment manager restores the list itself.
		if (savedInstanceState == null) {
			String toSearch = getIntent().getStringExtra("textToSearch");
			Fragment list = (toSearch != null)
					? SearchFragment.newInstanceWithSearch(R.id.search_detail_fragment, toSearch)
					: SearchFragment.newInstance(R.id.search_detail_fragment);
			// commitAllowingStateLoss avoids an exception if the state was already saved.
			// executePendingTransactions runs the replace at once, so the list exists before
			// onCreate returns.
			getSupportFragmentManager().beginTransaction().replace(R.id.search_list_fragment, list).commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		}
	}

	@Override
	public void showFragment(int containerId, Fragment fragment, Integer transition, String tag) {
		FragmentHost.replace(getSupportFragmentManager(), containerId, fragment, transition, tag);
	}
}
