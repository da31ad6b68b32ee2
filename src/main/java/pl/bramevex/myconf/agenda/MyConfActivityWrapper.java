/*
 * Hosts one fragment full-screen inside a drawer activity. onCreate builds a bare FrameLayout
 * whose id comes from the "container" extra, or wrapper_fragment when the extra is absent.
 * showFragment hands every request to FragmentHost.replace on the support fragment manager. Only
 * the EVENT_DETAIL name is handled; it opens the event given by the event_id extra.
 */
package pl.bramevex.myconf.agenda;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.navigation.FragmentHost;

/**
 * A screen of its own for one fragment, chosen by the FRAGMENT_NAME extra. Its frame takes the
 * "container" extra as id (when given), so fragments opened for that container land here.
 */
public class MyConfActivityWrapper extends MainDrawerActivity implements FragmentHost {

	public static final String FRAGMENT_NAME = "fragment_name";
	public static final String EVENT_DETAIL = "event_detail";

	private int containerId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		containerId = getIntent().getIntExtra("container", R.id.wrapper_fragment);
		FrameLayout frame = new FrameLayout(this);
		// The frame gets its id before any transaction targets containerId, so fragments replaced
		// into that id find it in the content view.
		frame.setId(containerId);
		setContentView(frame);

		// On recreation the fragment manager restores the fragment already shown, so the event
		// fragment is added only on first creation. A missing event_id gives 0.
		if (savedInstanceState == null && EVENT_DETAIL.equals(getIntent().getStringExtra(FRAGMENT_NAME))) {
			showFragment(containerId, EventDescriptionFragment.newInstance(getIntent().getIntExtra("event_id", 0)), null, null);
		}
	}

	@Override
	public void showFragment(int container, Fragment fragment, Integer transition, String tag) {
		FragmentHost.replace(getSupportFragmentManager(), container, fragment, transition, tag);
	}
}
