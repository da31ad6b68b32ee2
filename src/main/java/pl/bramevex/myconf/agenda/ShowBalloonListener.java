package pl.bramevex.myconf.agenda;

import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import pl.bramevex.myconf.speaker.model.Speaker;

class ShowBalloonListener implements View.OnClickListener {
	ShowBalloonListener(SearchFragment.SearchAdapter adapter) {
		this.owner = adapter;
	}

	final SearchFragment.SearchAdapter owner;

	@Override
	public void onClick(View v) {
		// A balloon still held in the fragment is passed to Crouton.hide and the field is cleared before
		// a new one opens. This keeps at most one balloon referenced.
		if (owner.owner.balloon != null) {
			Crouton.hide(owner.owner.balloon);
			owner.owner.balloon = null;
		}
		Speaker sp = (Speaker) v.getTag();
		// Only speakers with details open a balloon. Any exception while building it is swallowed,
		// so the click then does nothing more.
		if (sp.getDetails() != null) {
			try {
				View aView = owner.buildRolesLegend(sp);
				Crouton balloon = Crouton.make(owner.owner.getActivity(), aView);
				owner.owner.balloon = balloon;
				Configuration.Builder builder = new Configuration.Builder();
				builder.setDuration(-1);
				balloon.setConfiguration(builder.build());
				balloon.show();
			}catch(Exception e){}
		}
	}
}
