/*
 * Opens the URL held in a clicked view's tag with ACTION_VIEW, starting the activity through the
 * adapter's fragment.
 */
package pl.bramevex.myconf.agenda;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ExtraInfoLinkClickListener implements View.OnClickListener {
    final VenueExtraInfoFragment.ExtraInfoAdapter adapter;

    ExtraInfoLinkClickListener(VenueExtraInfoFragment.ExtraInfoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // A missing tag or an intent no activity can handle only prints the exception. The click
        // then does nothing.
        try {
            String url = view.getTag().toString();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.adapter.getFragment().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
