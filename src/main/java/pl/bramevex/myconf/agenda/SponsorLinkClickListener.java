/*
 * Opens the link stored as the tapped view's tag through an ACTION_VIEW intent started from the
 * owning SponsorDetailFragment.
 */
package pl.bramevex.myconf.agenda;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SponsorLinkClickListener implements
        View.OnClickListener {

    final SponsorDetailFragment fragment;

    SponsorLinkClickListener(final SponsorDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // A missing tag, or no app able to open the link, is only printed, not thrown.
        try {
            String link = v.getTag().toString();
            if (!link.startsWith("http://")
                    && !link
                            .startsWith("https://"))
                link = "http://" + link;
            final Intent i = new Intent(
                    Intent.ACTION_VIEW, Uri
                            .parse(link));
            fragment.startActivity(i);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
