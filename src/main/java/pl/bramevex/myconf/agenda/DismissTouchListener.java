package pl.bramevex.myconf.agenda;

import android.view.MotionEvent;
import android.view.View;

import c.a.a.a.a.c_2;

class DismissTouchListener implements View.OnTouchListener
{
    final AgendaFragment fragment;

    DismissTouchListener(AgendaFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Any touch clears fragment.balloonView once; returning false leaves the event unconsumed
        // so the touched view still handles it.
        if (fragment.balloonView != null)
        {
            c_2.a(fragment.balloonView);
            fragment.balloonView = null;
        }

        return false;
    }
}
