/*
 * Opens a link from the person description, taking the URL from the clicked view's tag, so any
 * view given this listener must have its URL set as its tag.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;

import pl.bramevex.myconf.common.http.HttpConnector;

class LinkClickListener implements View.OnClickListener {
    final PersonDescriptionFragment fragment;

    LinkClickListener(PersonDescriptionFragment personDescriptionFragment) {
        this.fragment = personDescriptionFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        HttpConnector.openUrl(this.fragment.getActivity(), view.getTag().toString());
    }
}
