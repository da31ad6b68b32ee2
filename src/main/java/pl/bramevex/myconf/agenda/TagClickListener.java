/*
 * Click listener for speaker views. It hides the balloon the fragment currently shows, then, when
 * the clicked speaker has a description, shows a Crouton with the roles legend built by the
 * adapter. The Crouton is kept in the fragment's balloon field so the next click can hide it.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import pl.bramevex.myconf.speaker.model.Speaker;

class TagClickListener implements View.OnClickListener {
    final SpeakersFragment.SpeakerAdapter holder;
    TagClickListener(SpeakersFragment.SpeakerAdapter holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(final View v) {
        if (holder.fragment.balloon != null) {
            Crouton.hide(holder.fragment.balloon);
            holder.fragment.balloon = null;
        }
        // The view's tag must hold a Speaker; a speaker without a description only hides the old
        // balloon.
        Speaker speaker = (Speaker) v.getTag();
        if (speaker.getDescription() == null) {
            return;
        }
        try {
            View tag = holder.buildRolesLegend(speaker);
            holder.fragment.balloon = Crouton.make(holder.fragment.getActivity(), tag);
            Configuration.Builder builder = new Configuration.Builder();
            // Duration -1 keeps the Crouton shown until it is hidden, as the next click does.
            builder.setDuration(-1);
            holder.fragment.balloon.setConfiguration(builder.build());
            holder.fragment.balloon.show();
        } catch (Exception e) {
        }
    }
}
