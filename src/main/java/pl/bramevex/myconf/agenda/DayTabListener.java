/*
 * Opens the event whose id is stored as text in the clicked view's tag, replacing the person
 * fragment's container through the hosting FragmentHost under the name Child.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import pl.bramevex.myconf.navigation.FragmentHost;

class DayTabListener implements View.OnClickListener {
    final PersonDescriptionFragment fragment;

    DayTabListener(PersonDescriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A tag that is not an integer throws NumberFormatException here.
        int id = Integer.parseInt(v.getTag().toString());

        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof FragmentHost) {
            FragmentHost host = (FragmentHost) activity;
            host.showFragment(fragment.containerId,
                    EventDescriptionFragment.newInstance(id)
                    , 0, "Child");
        }
    }
}
