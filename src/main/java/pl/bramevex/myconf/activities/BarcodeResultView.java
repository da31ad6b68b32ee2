/*
 * Dialog-styled screen that shows details of the exhibition stand given by the stand_id extra. The
 * constructor creates the cancel and add-visited listeners, a loader Runnable and a Handler, each
 * given this activity. onCreate binds the views, attaches the two listeners, reads the stand id
 * and starts the loader on a new thread. The view fields, stand, standId and handler have package
 * access, so those helper classes in the same package can reach them. getCongress resolves the
 * active congress for the CongressHost interface.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Hashtable;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressHost;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.exhibition.model.StandInfo;

public class BarcodeResultView extends Activity implements CongressHost {

	ImageView 			logoView;
	TextView 			nameView;
	TextView 			descriptionView;
	TextView 			additionalInfoView;
	TextView 			standPersonsView;
	TextView 			contactPersonView;
	ImageView 			mapView;
	Button 				addVisitedButton;
	private Button							cancelButton;
	LinearLayout		buttonsLayout;
	ProgressBar 		progressBar;
	ScrollView 			scrollView;
	private Hashtable<Integer, Congress>	congressCache;

	/**
	 * Package-visible holder for the stand being shown; this class itself never assigns it.
	 */
	StandInfo			stand;

	/**
	 * Stays 0 when no stand_id extra is given; the loader thread is started anyway.
	 */
	int					standId;

	private View.OnClickListener cancelListener;
	private View.OnClickListener addVisitedListener;

	Runnable			loadRunnable;
	Handler				handler;
	

	public BarcodeResultView() {
		// Listeners, loader and handler are built once per instance, before any view exists, and
		// are only attached in onCreate.
		cancelListener = new BarcodeResultCancelListener(this);
		addVisitedListener = new BarcodeResultAddVisitedListener(this);
		loadRunnable = new BarcodeResultLoader(this);
		handler = new BarcodeResultHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate here; it only has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.barcode_result_view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		logoView = (ImageView) findViewById(R.id.stand_description_logo);
		nameView = (TextView) findViewById(R.id.stand_description_name);
		descriptionView = (TextView) findViewById(R.id.stand_description_description);
		additionalInfoView = (TextView) findViewById(R.id.stand_description_additional_info);
		standPersonsView = (TextView) findViewById(R.id.stand_description_stand_persons);
		contactPersonView = (TextView) findViewById(R.id.stand_description_contact_person);
		mapView = (ImageView) findViewById(R.id.stand_description_map);
		addVisitedButton = (Button) findViewById(R.id.barcode_result_add_visited_button);
		addVisitedButton.setOnClickListener(addVisitedListener);
		cancelButton = (Button) findViewById(R.id.barcode_result_cancel_button);
		cancelButton.setOnClickListener(cancelListener);
		
		scrollView = (ScrollView) findViewById(R.id.stand_description_scrollview);
		progressBar = (ProgressBar) findViewById(R.id.stand_description_progress_large);

		buttonsLayout = (LinearLayout) findViewById(R.id.barcode_result_buttons_layout);

		Bundle extras = getIntent().getExtras();
		// Null or empty extras leave standId at 0.
		if (extras != null && !extras.isEmpty()) {
			if (extras.containsKey("stand_id")) {
				standId = extras.getInt("stand_id");
			}
		}

		// A new loader thread is started on every onCreate, including when the activity is
		// recreated.
		Thread t = new Thread(loadRunnable);
		t.start();
	}
	
	/**
	 * The intent's congress extra wins over the congressId in current_congress, which defaults to
	 * -1. The congress table is loaded once into congressCache, and a new Conference is returned
	 * on every call.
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
