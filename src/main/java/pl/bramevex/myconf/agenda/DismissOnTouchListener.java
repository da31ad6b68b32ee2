/*
 * Hides and forgets the search fragment's Crouton balloon on the first touch; later touches find
 * it null and do nothing.
 */
package pl.bramevex.myconf.agenda;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {

	final SearchFragment listFragment;

	DismissOnTouchListener(SearchFragment listFragment) {
		this.listFragment = listFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (listFragment.balloon != null) {
			de.keyboardsurfer.android.widget.crouton.Crouton.hide(listFragment.balloon);
			listFragment.balloon = null;
		}
		// False leaves the touch unconsumed for the view.
		return false;
	}
}
