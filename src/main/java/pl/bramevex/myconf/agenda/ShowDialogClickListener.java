/*
 * Opens the venue plans dialog for the ExhibitionsFragment's loaded venue in that fragment's child
 * fragment manager. Taps do nothing while a dialog under DIALOG_TAG is already shown or no venue
 * is set.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.app.FragmentManager;
import android.view.View;

import pl.bramevex.myconf.dialogs.VenuePlansDialogFragment;

/**
 * The exhibitors' "venue map" button: shows the venue plans dialog of the loaded venue.
 */
class ShowDialogClickListener implements View.OnClickListener {
    /**
     * Finding a fragment under this tag is what stops a second tap from stacking another dialog.
     */
    static final String DIALOG_TAG = "exhibition_venue_plans";

    final ExhibitionsFragment fragment;

    ShowDialogClickListener(ExhibitionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = fragment.getChildFragmentManager();
        if (fm.findFragmentByTag(DIALOG_TAG) == null && fragment.venue != null) {
            VenuePlansDialogFragment.newInstance(fragment.venue.getId()).show(fm, DIALOG_TAG);
        }
    }
}
