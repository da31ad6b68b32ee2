/*
 * Opens the map URL stored in a tapped view's tag with an ACTION_VIEW intent, or shows a short
 * no-map toast when the tag is null.
 */
package pl.bramevex.myconf.agenda;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import pl.bramevex.icu2019.R;

class MapClickListener implements View.OnClickListener {
    final VenueExtraInfoFragment.ExtraInfoAdapter adapter;

    MapClickListener(VenueExtraInfoFragment.ExtraInfoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getTag() == null) {
            Toast.makeText(this.adapter.getFragment().getActivity(), this.adapter.getFragment().getString(R.string.no_map), Toast.LENGTH_SHORT).show();
            return;
        }
        // Any exception, such as no app being able to view the URL, is caught and ignored, so the
        // tap simply has no effect.
        try {
            String url = view.getTag().toString();
            if (!url.equals("")) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                this.adapter.getFragment().startActivity(intent);
            }
        } catch (Exception ignored) {}
    }
}
