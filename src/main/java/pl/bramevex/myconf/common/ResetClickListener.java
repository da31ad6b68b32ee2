package pl.bramevex.myconf.common;

import android.view.View;

import c.a.a.a.a.c_2;
import pl.bramevex.myconf.model.CongressPrefs;

class ResetClickListener implements View.OnClickListener{

    final MainDrawerActivity activity;


    ResetClickListener(MainDrawerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The rate click is recorded first; c_2.a runs only when the activity has a helper.
        CongressPrefs.setRateClicked(activity.getApplicationContext());
        if(activity.helper != null){
            c_2.a(activity.helper);
        }

    }
}
