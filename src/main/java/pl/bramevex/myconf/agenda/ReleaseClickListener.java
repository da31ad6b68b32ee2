package pl.bramevex.myconf.agenda;

import android.view.View;

import c.a.a.a.a.c_2;

class ReleaseClickListener implements View.OnClickListener {
    final AgendaFragment.BalloonHolder holder;

    ReleaseClickListener(AgendaFragment.BalloonHolder balloonHolder) {

        this.holder = balloonHolder;
    }

    @Override
    public void onClick(View view) {
        // Clears balloonView after passing it to c_2.a, so later clicks skip the call.
        if (holder.owner.balloonView != null) {
            c_2.a(holder.owner.balloonView);
            holder.owner.balloonView = null;
        }

    }
}
