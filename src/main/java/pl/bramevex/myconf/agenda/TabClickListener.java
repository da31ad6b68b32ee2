/*
 * Activates the clicked filter button, deactivates the previous one and reloads the fragment for
 * the new index.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;
import android.widget.Button;

class TabClickListener implements View.OnClickListener {

	final CongressesFragment fragment;

	TabClickListener(final CongressesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {

		// Clicking the tab that is already active skips the reload.
		if (fragment.currentFilter == fragment.filtersLayout.indexOfChild(v))
			return;

		final Button button = (Button) v;

		button.setActivated(true);

		// Uses the old index, so this must run before currentFilter is reassigned.
		fragment.filtersLayout.getChildAt(fragment.currentFilter)
				.setActivated(false);

		fragment.currentFilter = fragment.filtersLayout.indexOfChild(button);

		fragment.reloadFilter(fragment.currentFilter);

	}

}
