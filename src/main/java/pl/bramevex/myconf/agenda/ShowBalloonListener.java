package pl.bramevex.myconf.agenda;

import android.view.View;

import c.a.a.a.a.b_2;
import c.a.a.a.a.c_2;
import pl.bramevex.myconf.speaker.model.Speaker;

class ShowBalloonListener implements View.OnClickListener {
	ShowBalloonListener(SpeakersFragment.BalloonHolder balloonHolder) {
		this.owner = balloonHolder;
	}

	final SpeakersFragment.BalloonHolder owner;

	@Override
	public void onClick(View v) {
		// A balloon still held in requestQueue is passed to c_2.a and the field is cleared before
		// a new one opens. This keeps at most one balloon referenced.
		if (owner.owner.requestQueue != null) {
			c_2.a(owner.owner.requestQueue);
			owner.owner.requestQueue = null;
		}
		Speaker sp = (Speaker) v.getTag();
		// Only speakers with details open a balloon. Any exception while building it is swallowed,
		// so the click then does nothing more.
		if (sp.getDetails() != null) {
			try {
				View aView = owner.createSpeakerView(sp);
				c_2 balloon = c_2.a(owner.owner.getActivity(), aView);
				owner.owner.requestQueue = balloon;
				b_2.a_2 builder = new b_2.a_2();
				builder.a(-1);
				balloon.a(builder.a());
				balloon.o();
			}catch(Exception e){}
		}
	}
}
