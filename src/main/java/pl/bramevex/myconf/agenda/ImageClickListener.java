/*
 * Opens the image URL held in the clicked view's tag in any app that handles ACTION_VIEW for image
 * types. It does so only when there is a view, a tag and an available network; otherwise the click
 * does nothing.
 */
package pl.bramevex.myconf.agenda;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.http.HttpConnector;

class ImageClickListener implements View.OnClickListener {
    final TwitterFragment fragment;

    ImageClickListener(TwitterFragment twitterFragment) {
        fragment = twitterFragment;
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getTag() != null) {
            if (HttpConnector.isNetworkAvailable(fragment.getActivity())) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                intent.setDataAndType(Uri.parse(v.getTag().toString()), "image/*");

                // If no app handles the intent, the failure is logged under TwitterFragment's name
                // and the click is dropped.
                try {
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.warning(TwitterFragment.class.getSimpleName(), "No activity found for handling this situation");
                }
            }
        }
    }
}
