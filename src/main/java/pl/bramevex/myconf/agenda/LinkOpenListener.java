/*
 * Opens the clicked view's tag as a web address through an ACTION_VIEW intent.
 */
package pl.bramevex.myconf.agenda;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class LinkOpenListener implements View.OnClickListener {
    final VenueMapsFragment fragment;

    LinkOpenListener(VenueMapsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Open link
        try {
            String url = v.getTag().toString();
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            fragment.startActivity(browserIntent);
        } catch (Exception e) {
            // Failures, such as no app able to handle the intent, are only printed.
            e.printStackTrace();
        }
    }
}
