/*
 * Hides the Crouton balloon stored on the fragment reached through the given search adapter, then
 * clears that field; a click when no balloon is stored does nothing.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Crouton;

class DismissBalloonListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		if (owner.owner.balloon != null) {
			Crouton.hide(owner.owner.balloon);
			owner.owner.balloon = null;
		}
	}

	DismissBalloonListener(SearchFragment.SearchAdapter owner) {
		this.owner = owner;
	}

	final SearchFragment.SearchAdapter owner;
}
