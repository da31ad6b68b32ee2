/*
 * Dialog-styled screen that shows a conference's details, chosen by the conference_id and db_name
 * extras. The constructor creates a loader Runnable and a Handler that both receive this activity.
 * onCreate binds the views and starts the loader on a background thread, but only when both extras
 * were given. conferenceDetails and the view fields have package access, so those helper classes
 * can reach them. getCongress resolves the active congress for CongressHost.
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
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.conference.model.ConferenceDetails;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.model.Conference;

public class ConferenceDescriptionView extends Activity implements CongressHost {

	ImageView						logoView;
	TextView						longNameView;
	TextView						dateView;
	TextView						descriptionView;
	TextView						contactPersonView;
	ProgressBar						progressBar;
	ScrollView						scrollView;

	int								conferenceId;
	ConferenceDetails			conferenceDetails;
	/**
	 * Stays null unless a db_name extra is given, and then no loading starts.
	 */
	String							dbName						= null;
	Hashtable<Integer, Congress>	congressCache;

	Runnable			loadRunnable;
	Handler				handler;

	public ConferenceDescriptionView() {
		loadRunnable = new ConferenceDescriptionLoader(this);
		handler = new ConferenceDescriptionHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.conference_description_view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		logoView = (ImageView) findViewById(R.id.conference_description_logo);
		dateView = (TextView) findViewById(R.id.conference_description_date);
		longNameView = (TextView) findViewById(R.id.conference_description_longname);
		descriptionView = (TextView) findViewById(R.id.conference_description_description);
		contactPersonView = (TextView) findViewById(R.id.conference_description_contact_person);
		
		scrollView = (ScrollView) findViewById(R.id.conference_description_scrollview);
		progressBar = (ProgressBar) findViewById(R.id.conference_description_progress_large);

		Bundle extras = getIntent().getExtras();
		// Null or empty extras leave conferenceId at 0 and dbName null.
		if ((extras != null) && !extras.isEmpty()) {
			if (extras.containsKey("conference_id")) {
				conferenceId = extras.getInt("conference_id");
			}
			if (extras.containsKey("db_name")) {
				dbName = extras.getString("db_name");
			}
		}

		// 0 stands for "no id", so a conference_id of 0 is never loaded. For example,
		// conference_id 12 with db_name set starts the thread, while a missing db_name leaves the
		// screen without data.
		if (conferenceId != 0 && dbName != null) {
			Thread t = new Thread(loadRunnable);
			t.start();
		}
	}

	/**
	 * The intent's congress extra wins over the congressId in current_congress, which defaults to
	 * -1. The congress table is cached after the first call, and each call builds a new
	 * Conference.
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
