/*
 * Shows a congress venue's title, description, map link and plans. loadRunnable runs on a worker
 * thread after the activity is created, and VenueMapsHandler, on message 1, fills the views from
 * venue and hasPlans and reopens the plans dialog when the activity's pendingRefresh is set. That
 * flag survives recreation through the saved-state key isDialogOpened.
 */
package pl.bramevex.myconf.agenda;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.dialogs.VenuePlansDialogFragment;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.common.ViewUtils;
import pl.bramevex.myconf.common.ui.RobotoTextView;
import pl.bramevex.myconf.common.ui.WebViewFormatted;
import pl.bramevex.myconf.storage.VenueInfo;

/** Prezentuje mapy i plany kongresu.
 */
public class VenueMapsFragment extends CongressFragment {

	/**
	 * Shared by every instance; onResume starts a reload when it is set and data is not loaded,
	 * then clears it.
	 */
	public static boolean reloadOnResume;
	RobotoTextView titleView;
	WebViewFormatted descriptionView;
	Button mapsButton;
	Button plansButton;
	VenueInfo venue;
	boolean hasPlans;
	ScrollView scrollView;
	ProgressBar progressBar;
  VenuePlansDialogFragment mapDialog;
  private final int containerId = 1;
  /**
   * Tag used to find the plans dialog in the child fragment manager, so a restored dialog is
   * reused instead of shown twice.
   */
  String fragmentTag = "VenueMapsFragment";
	
	View.OnClickListener plansClickListener = new ChildDialogListener(this);
	View.OnClickListener mapsClickListener = new LinkOpenListener(this);

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading waits until the activity exists, and is skipped when isLoaded reports data
		// present.
		if(!isLoaded()) {
			new Thread(loadRunnable).start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the dialog-open flag onto the activity before any load, so the handler reopens
		// the plans dialog after recreation.
		if(savedInstanceState != null && savedInstanceState.containsKey("isDialogOpened")) {
			((MainDrawerActivity) getActivity()).pendingRefresh = savedInstanceState.getBoolean("isDialogOpened");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.new_venue_info_view,
				container, false);

		titleView = (RobotoTextView) rootView.findViewById(R.id.venue_info_title);
		descriptionView = (WebViewFormatted) rootView.findViewById(R.id.venue_info_description);

		mapsButton = (Button) rootView
				.findViewById(R.id.venue_info_maps);
		plansButton = (Button) rootView
				.findViewById(R.id.venue_info_plans);
		scrollView = (ScrollView) rootView.findViewById(R.id.venue_venue_scrollview);
		progressBar = (ProgressBar) rootView.findViewById(R.id.venue_venue_progress_large);

		ViewUtils.applyAnimation(scrollView, 1, 100);
		ViewUtils.applyAnimation(progressBar, 2, 50);

		return rootView;
	}


	/** Ładuje dane do widoków w asynchronicznym wątku */
	private Runnable loadRunnable = new VenueLoadTask(this);

	Handler handler = new VenueMapsHandler(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(reloadOnResume && !isLoaded()) {
			new Thread(loadRunnable).start();
			// Cleared after the reload starts, so later resumes do not reload again.
			reloadOnResume = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can put the flag back onto the recreated activity.
		outState.putBoolean("isDialogOpened", ((MainDrawerActivity)getActivity()).pendingRefresh);
	}
}
