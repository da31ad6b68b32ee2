/*
 * Opens the session whose id is held as text in the clicked view's tag, replacing the person
 * fragment's container through the hosting FragmentHost under the name Child.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import pl.bramevex.myconf.navigation.FragmentHost;

class SessionTabListener implements View.OnClickListener {
    final PersonDescriptionFragment fragment;

    SessionTabListener(PersonDescriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int id = Integer.parseInt(v.getTag().toString());

        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof FragmentHost) {
            FragmentHost host = (FragmentHost) activity;
            // Unlike the event tab, the session fragment is also given the container id.
            host.showFragment(
                    fragment.containerId,
                    SessionDescriptionFragment.create(id, fragment.containerId),
                    0, "Child");
        }
    }
}
