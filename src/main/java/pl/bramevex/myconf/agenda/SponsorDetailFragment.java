/*
 * Fragment for a single sponsor's detail screen. newInstance packs the sponsor id and name into
 * arguments that onCreate reads back. onCreateView binds the layout's views and starts a
 * SponsorLoader on a fresh thread, and the handler field holds the DetailMessageHandler that
 * receives messages on the UI thread. webpageClickListener wraps this fragment in a
 * SponsorLinkClickListener.
 */
package pl.bramevex.myconf.agenda;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressFragment2;
import pl.bramevex.myconf.common.ViewUtils;
import pl.bramevex.myconf.common.ui.WebViewFormatted;
import pl.bramevex.myconf.sponsors.model.Sponsor;
import pl.bramevex.myconf.partners.data.SponsorDetails;

public class SponsorDetailFragment extends CongressFragment2 {

	/*****************************************************************
	 * Member variables
	 *****************************************************************/
	int sponsorId;
	/**
	 * These view references are bound in onCreateView and stay null until it runs.
	 */
	ImageView logo;
	TextView logoLabel;
	TextView longName;
	WebViewFormatted description;
	Button webpageButton;
	TextView additionalInfo;
	TextView contactInfo;
	SponsorDetails sponsor;
	Sponsor sponsorDetails;	
	String sponsorName;
	ScrollView mainView;
	ProgressBar progressBar;

	private final int stateLoaded = 1;
	private final int stateError = 2;
	
	/**
	 * Built during field initialisation with this fragment, before any view exists.
	 */
	View.OnClickListener webpageClickListener = new SponsorLinkClickListener(this);	

	/*****************************************************************
	 * (non-Javadoc)
	 * @See android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 *****************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments is null when setArguments was never called, as for a fragment not built
		// through newInstance.
		Bundle params = getArguments();
		
		// With no arguments, or an empty bundle, sponsorId stays at its default 0 and sponsorName
		// stays null.
		if (params != null && !params.isEmpty()) {
			// These keys must match the ones newInstance writes.
			if (params.containsKey("sponsors_id")) {
				sponsorId = params.getInt("sponsors_id");
			}
			else {
				sponsorId = 0;
			}
			
			if (params.containsKey("sponsor_name")) {
				sponsorName = params.getString("sponsor_name");
			}
		}
	}

	/*****************************************************************
	 * (non-Javadoc)
	 * @See android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 *****************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/* Create view and obtain references */
		View view = inflater.inflate(R.layout.sponsor_description_view_new, container, false);

		// Each lookup is cast to the type the layout is expected to hold there; a view of another
		// type fails here with ClassCastException.
		logo = (ImageView)view.findViewById(R.id.sponsor_description_logo);
		logoLabel = (TextView)view.findViewById(R.id.sponsor_description_logo_label);
		longName = (TextView)view.findViewById(R.id.sponsor_description_longname);
		description = (WebViewFormatted)view.findViewById(R.id.sponsor_description);
		webpageButton = (Button)view.findViewById(R.id.sponsor_webpage_btn);
		additionalInfo = (TextView)view.findViewById(R.id.sponsor_description_additional_info);
		contactInfo = (TextView)view.findViewById(R.id.sponsor_contact_info);
		mainView = (ScrollView)view.findViewById(R.id.sponsor_description_mainview);
		progressBar = (ProgressBar)view.findViewById(R.id.sponsor_description_progress_large);
		
		/* Configure view elements */
		ViewUtils.applyAnimation(mainView, 1, 100);
		ViewUtils.applyAnimation(progressBar, 2, 50);
		
		/* Fire the loader runnable */
		new Thread(loadRunnable).start();
		
		// Each onCreateView starts a new loader thread, so a recreated view loads the sponsor
		// again.
		return view;
	}
	
	/*****************************************************************
	 * (non-Javadoc)
	 * @See android.support.v4.app.Fragment#onResume()
	 *****************************************************************/
	@Override
	public void onResume() {
		super.onResume();

	}
	
	/*****************************************************************
	 * Returns true if a string is blank
	 *****************************************************************/
	static boolean isBlank(String s) {
		// Whitespace counts as blank: null, "" and "   " all return true, while " a " returns
		// false.
		if (s == null || s.trim().equals("")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/*****************************************************************
	 * Obtain an instance
	 *****************************************************************/
	static SponsorDetailFragment newInstance(Integer id, String name) {
		
		/* Create a new instance */
		SponsorDetailFragment instance = new SponsorDetailFragment();

		/* Set the arguments */
		Bundle args = new Bundle();
		
		// A null id or name is left out of the bundle, so onCreate then falls back to id 0 and no
		// name. A 0 passed here is stored and read back unchanged.
		if (id != null) {
			args.putInt("sponsors_id", id);
		}
		
		if (name != null) {
			args.putString("sponsor_name", name);
		}
		
		instance.setArguments(args);
		
		// The returned fragment always carries a bundle, which is empty when both arguments are
		// null.
		return instance;
	}
	
	/*****************************************************************
	 * Load runnable
	 *****************************************************************/
	private Runnable loadRunnable = new SponsorLoader(this);

	/*****************************************************************
	 * Message handler
	 *****************************************************************/
	Handler handler = new DetailMessageHandler(this);		
}
