/*
 * Dialog-styled screen that shows a congress's description, using the congress_name and
 * congress_localid extras. The constructor creates a loader Runnable and a
 * DescriptionUpdateHandler, both given this activity. onCreate binds the views, reads the extras
 * and always starts the loader on a new thread. The view fields, congressInfo and handler have
 * package access, so those helpers can reach them. getCongress resolves the active congress for
 * CongressHost.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Hashtable;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressHost;
import pl.bramevex.myconf.info.model.CongressInfo;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.common.MainDrawerActivity;

public class CongressDescriptionListView extends Activity implements CongressHost {

	ImageView						logoView;
	TextView						nameView;
	TextView						dateView;
	TextView						contactPersonView;
	TextView						infoView;
	CongressInfo					congressInfo;
	ProgressBar						progressBar;
	ScrollView						scrollView;
	/**
	 * Stays 0 when the congress_localid extra is absent.
	 */
	int								congressLocalId;
	private Hashtable<Integer, Congress>	congressCache;

	/**
	 * Stays null when the congress_name extra is absent.
	 */
	String				congressName	= null;

	private Runnable	loadRunnable;
	Handler				handler;


	public CongressDescriptionListView() {
		loadRunnable = new CongressDescriptionListLoader(this);
		handler = new DescriptionUpdateHandler(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.congress_description_view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		logoView = (ImageView) findViewById(R.id.congress_description_logo);
		dateView = (TextView) findViewById(R.id.congress_description_date);
		nameView = (TextView) findViewById(R.id.congress_description_name);
		contactPersonView = (TextView) findViewById(R.id.congress_description_contact_person);
		infoView = (TextView) findViewById(R.id.congress_description_info);

		progressBar = (ProgressBar) findViewById(R.id.congress_description_progress_large);
		scrollView = (ScrollView) findViewById(R.id.congress_description_scrollview);
		
		Bundle extras = getIntent().getExtras();
		// Unlike the other description screens, there is no isEmpty check; each missing key just
		// keeps its default.
		if (extras != null) {
			if (extras.containsKey("congress_name")) {
				congressName = extras.getString("congress_name");
			}
			if (extras.containsKey("congress_localid")) {
				congressLocalId = extras.getInt("congress_localid");
			}
		}

		// The loader is started even when neither extra was supplied.
		Thread t = new Thread(loadRunnable);
		t.start();
	}
	
	/**
	 * The intent's congress extra wins over the congressId in current_congress, which defaults to
	 * -1. The congress table is loaded once into congressCache, and a new Conference is returned
	 * each time.
	 */
	@Override
	public Conference getCongress() {
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("current_congress", MODE_PRIVATE);
		int congressId = -1;
		if (sharedPreferences != null) {
			congressId = sharedPreferences.getInt("congressId", -1);
		}
		if (congressCache == null) {
			congressCache = CongressPrefs.loadLoadedCongresses(getApplicationContext());
		}
		int activeCongressId = getIntent().getIntExtra(MainDrawerActivity.congressKeyExtra, congressId);
		Congress congress = congressCache.get(activeCongressId);
		Conference conference = new Conference();
		conference.setSequence(congress.getSequence());
		conference.setCongress(congress);
		return conference;
	}
}
