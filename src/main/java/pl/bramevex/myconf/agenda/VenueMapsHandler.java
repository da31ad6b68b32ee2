/*
 * Applies the loaded venue to VenueMapsFragment's views when message 1 arrives, then hides the
 * progress bar and shows the scroll view even when no venue was loaded.
 */
package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import pl.bramevex.myconf.dialogs.VenuePlansDialogFragment;
import pl.bramevex.myconf.common.MainDrawerActivity;

class VenueMapsHandler extends Handler {

	final VenueMapsFragment venueFragment;

	VenueMapsHandler(VenueMapsFragment f) {
		venueFragment = f;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (venueFragment.venue != null) {
				FragmentActivity act = venueFragment.getActivity();
				// When the activity flags a pending refresh, the plans dialog is reshown; looking
				// it up by tag first avoids a second copy after the fragment manager restored it.
				if (act != null && ((MainDrawerActivity) act).pendingRefresh) {
					FragmentManager fmtManager = venueFragment.getChildFragmentManager();
					venueFragment.mapDialog = (VenuePlansDialogFragment)fmtManager.findFragmentByTag(venueFragment.fragmentTag);
					if(venueFragment.mapDialog == null) {
						venueFragment.mapDialog = VenuePlansDialogFragment.newInstance(venueFragment.venue.getId());
						venueFragment.mapDialog.show(fmtManager, venueFragment.fragmentTag);
					}
				}
				// The plans button is always shown for a loaded venue, but is enabled here only
				// when hasPlans is set.
				venueFragment.plansButton.setOnClickListener(venueFragment.plansClickListener);
				venueFragment.plansButton.setVisibility(View.VISIBLE);
				if (venueFragment.venue.getTitle() != null) {
					venueFragment.titleView.setText(venueFragment.venue.getTitle());
					venueFragment.titleView.setVisibility(View.VISIBLE);
				}
				if (venueFragment.venue.getDescription() != null) {
					venueFragment.descriptionView.setContent(venueFragment.venue.getDescription());
					venueFragment.descriptionView.setVisibility(View.VISIBLE);
				}
				// The maps link is stored as the button's tag; while the link is null, the button
				// keeps its layout state.
				if (venueFragment.venue.getMapsLink() != null) {
					venueFragment.mapsButton.setOnClickListener(venueFragment.mapsClickListener);
					venueFragment.mapsButton.setTag(venueFragment.venue.getMapsLink());
					venueFragment.mapsButton.setVisibility(View.VISIBLE);
					venueFragment.mapsButton.setEnabled(true);
				}
				if (venueFragment.hasPlans) {
					venueFragment.plansButton.setEnabled(true);
				}
			}
			venueFragment.progressBar.setVisibility(View.GONE);
			venueFragment.scrollView.setVisibility(View.VISIBLE);
		}
	}
}
