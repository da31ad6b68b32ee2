/*
 * Handles the agenda search menu item: expanding is always allowed, and collapsing reloads the day
 * page fragment before allowing the collapse.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
	SearchExpandListener(AgendaDaysFragment owner, AgendaDayPageFragment fragment) {
		this.owner = owner;
		this.fragment = fragment;
	}

	final AgendaDaysFragment owner;
	final AgendaDayPageFragment fragment;

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Reloading on collapse makes the page show its data again once the search view closes.
		fragment.reload();
		return true;
	}
}
