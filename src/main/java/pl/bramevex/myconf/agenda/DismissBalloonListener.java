package pl.bramevex.myconf.agenda;

import android.view.View;

import c.a.a.a.a.c_2;

class DismissBalloonListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		// Releases the held balloon the same way ShowBalloonListener does. Clearing the field
		// makes a second tap do nothing.
		if (owner.owner.requestQueue != null) {
			c_2.a(owner.owner.requestQueue);
			owner.owner.requestQueue = null;
		}
	}

	DismissBalloonListener(SpeakersFragment.BalloonHolder owner) {
		this.owner = owner;
	}

	final SpeakersFragment.BalloonHolder owner;
}
