/*
 * Handles a tap on the rate-app prompt by recording in CongressPrefs that rating was clicked, then
 * opening the store page URL kept in string resources with a VIEW intent.
 */
package pl.bramevex.myconf.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.model.CongressPrefs;

class PlayStoreClickListener implements View.OnClickListener {
    final MainDrawerActivity activity;

    PlayStoreClickListener(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The flag is saved before the intent starts, so it is kept even when no activity can
            // open the URL.
            CongressPrefs.setRateClicked(this.activity.getApplicationContext());
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(this.activity.getString(R.string.google_play_store_c4me_url)));
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When nothing can handle the URL, the stack trace is logged and the tap has no other
            // effect.
            e.printStackTrace();
        }
    }
}
