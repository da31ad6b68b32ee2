/*
 * Opens a link from the event description by passing the clicked view's tag, as a string, to
 * HttpConnector.openUrl, so each view using this listener must carry its URL as its tag.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;

import pl.bramevex.myconf.common.http.HttpConnector;

class FragmentLinkClickListener implements View.OnClickListener {
    final EventDescriptionFragment fragment;

    FragmentLinkClickListener(EventDescriptionFragment eventDescriptionFragment) {
        this.fragment = eventDescriptionFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        HttpConnector.openUrl(this.fragment.getActivity(), view.getTag().toString());
    }
}
