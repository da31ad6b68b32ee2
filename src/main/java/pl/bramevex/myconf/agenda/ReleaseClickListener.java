package pl.bramevex.myconf.agenda;

import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Crouton;

class ReleaseClickListener implements View.OnClickListener {
    final SpeakersFragment.SpeakerAdapter holder;

    ReleaseClickListener(SpeakersFragment.SpeakerAdapter balloonHolder) {

        this.holder = balloonHolder;
    }

    @Override
    public void onClick(View view) {
        // Clears balloon after passing it to Crouton.hide, so later clicks skip the call.
        if (holder.fragment.balloon != null) {
            Crouton.hide(holder.fragment.balloon);
            holder.fragment.balloon = null;
        }

    }
}
