package pl.bramevex.myconf.common;

import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import pl.bramevex.myconf.model.CongressPrefs;

class ResetClickListener implements View.OnClickListener{

    final MainDrawerActivity activity;


    ResetClickListener(MainDrawerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The rate click is recorded first; Crouton.hide runs only when a rate crouton is kept.
        CongressPrefs.setRateClicked(activity.getApplicationContext());
        if(activity.rateCrouton != null){
            Crouton.hide(activity.rateCrouton);
        }

    }
}
