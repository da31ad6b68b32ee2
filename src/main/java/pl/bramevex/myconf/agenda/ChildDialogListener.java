/*
 * Shows the venue plans dialog for the fragment's venue in its child fragment manager when
 * clicked, reusing any dialog already shown under the fragment's tag, and always marks the hosting
 * activity for a pending refresh.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.app.FragmentManager;
import android.view.View;

import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.dialogs.VenuePlansDialogFragment;

class ChildDialogListener implements View.OnClickListener {
    final VenueMapsFragment fragment;

    ChildDialogListener(VenueMapsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = fragment.getChildFragmentManager();
        // Looking up by tag first keeps repeated clicks from stacking a second dialog; the found
        // or newly created dialog is kept in the fragment's mapDialog.
        fragment.mapDialog = (VenuePlansDialogFragment) fm.findFragmentByTag(fragment.fragmentTag);
        if (fragment.mapDialog == null) {
            // if dialog reference is null, instantiate
            fragment.mapDialog = VenuePlansDialogFragment.newInstance(fragment.venue.getId());
            fragment.mapDialog.show(fm, fragment.fragmentTag);
        }
        ((MainDrawerActivity) fragment.getActivity()).pendingRefresh = true;
    }
}
