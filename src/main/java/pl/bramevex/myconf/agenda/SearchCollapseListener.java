/*
 * Reloads a SpeakersFragment's list when its search action collapses by running the fragment's
 * loadTask on a new thread. Both callbacks return true, so expanding and collapsing proceed.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchCollapseListener implements MenuItemCompat.OnActionExpandListener {
	
	//reference back to the owning fragment
	final SpeakersFragment fragment;
	
	SearchCollapseListener(SpeakersFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		new Thread(fragment.loadTask).start();
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	
}
