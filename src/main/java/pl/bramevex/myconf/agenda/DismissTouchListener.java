package pl.bramevex.myconf.agenda;

import android.view.MotionEvent;
import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Crouton;

class DismissTouchListener implements View.OnTouchListener
{
    final SpeakersFragment fragment;

    DismissTouchListener(SpeakersFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Any touch clears fragment.balloon once; returning false leaves the event unconsumed
        // so the touched view still handles it.
        if (fragment.balloon != null)
        {
            Crouton.hide(fragment.balloon);
            fragment.balloon = null;
        }

        return false;
    }
}
