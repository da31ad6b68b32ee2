/*
 * Dialog-styled screen where the user types or scans an account id for the congress named by the
 * cName extra, and chooses whether meetings go into a device calendar. onCreate hands this
 * activity to listener objects for the text field, scan button, checkbox and buttons. It asks for
 * calendar permission, then fills the calendar spinner either at once or from
 * onRequestPermissionsResult. It then restores userId, sync and userCalId from the saved bundle or
 * from the congress preferences. onResume pushes those three values into the views, and
 * onSaveInstanceState writes them back under the keys onCreate reads.
 */
package pl.bramevex.myconf.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressHost;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.sync.CalendarItem;
import pl.bramevex.myconf.sync.MeetingCalendar;

public class B2MatchAccountDialog extends Activity implements CongressHost {

	Context								appContext;

	/**
	 * One or more ASCII letters or digits; matches() needs the whole text to fit, so "ab12" passes
	 * while "ab-12" or an empty string fails.
	 */
	private final String				idRegex						= "[a-zA-Z0-9]+";
	Pattern								userIdPattern;

	EditText							userIdField;
	private ImageButton					scanButton;
	CheckBox							addToCalendarCheckBox;
	Spinner								calendarSpinner;
	/**
	 * Set by loadCalendars; a null result hides both the checkbox and the spinner.
	 */
	CalendarItem[]						calendars;
	Button								okButton;
	private Button						cancelButton;
	private Button						cancelDontAskButton;
	String								congressName;
	/**
	 * Read from can_vote only when the cName extra is present; otherwise it stays false.
	 */
	boolean								canVote						= false;
	private Hashtable<Integer, Congress>	congressCache;


	/**
	 * Pending form state: loaded in onCreate, shown in onResume, saved in onSaveInstanceState as
	 * USER_ID, SYNC and USER_CAL_ID.
	 */
	private String						userId;
	private boolean						sync;
	private String						userCalId;


	public B2MatchAccountDialog() {
	}
	
	
	@Override
	public void onActivityResult(int request, int result, Intent data) {
		// parseActivityResult gives null for results that don't come from the barcode scan
		// request, so other results are ignored here.
		IntentResult barcodeResult = IntentIntegrator.parseActivityResult(request, result, data);
		if (barcodeResult != null) {
			if (result == Activity.RESULT_OK) {
				// The id is read from the SCAN_RESULT extra of the returned intent, not from
				// barcodeResult.
				String userId = data.getStringExtra("SCAN_RESULT");
				// Null texts and texts of 50 characters or more are dropped without a message; a
				// 49-character alphanumeric text goes on to the pattern check.
				if (userId == null || userId.length() >= 50) {
					if (result == Activity.RESULT_CANCELED) {
						Logger.log(B2MatchAccountDialog.class.getSimpleName(), 
												"Handle barcode cancel");
					}
				} 
				else {
					Matcher matcher = userIdPattern.matcher(userId);
					if (matcher.matches()) {
						if (userIdField != null) {
							// Only the field is set here; the text box shows it when onResume runs
							// after this result.
							this.userId = userId;
						}
					}
					else {
						// A text under 50 characters that fails the pattern, such as "ab-12", only
						// shows a short toast, and userId keeps its old value.
						Toast.makeText(appContext, R.string.b2match_invalid_id_format, 
															Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = getApplicationContext();

		// Window features must be requested before setContentView; here that happens after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.b2match_account);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Widens the dialog window to the full screen width.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		userIdPattern = Pattern.compile(idRegex);
		
		Intent intent = getIntent();
		// Without a cName extra finish() is called, but the rest of onCreate still runs with
		// congressName null.
		if (intent != null && intent.hasExtra("cName")) {
			this.congressName = intent.getStringExtra("cName");
			if (intent.hasExtra("can_vote")) {
				this.canVote = intent.getBooleanExtra("can_vote", false);
			}
		} 
		else {
			finish();
		}

		userIdField = (EditText) findViewById(R.id.b2match_user_id);
		userIdField.addTextChangedListener(new B2MatchUserIdWatcher(this));

		scanButton = (ImageButton) findViewById(R.id.b2match_user_id_scan);
		scanButton.setOnClickListener(new B2MatchScanClickListener(this));
			
		
		addToCalendarCheckBox = (CheckBox) findViewById(R.id.b2match_add_to_cal);
		addToCalendarCheckBox.setOnCheckedChangeListener(new B2MatchCalendarCheckListener(this));
			

		calendarSpinner = (Spinner) findViewById(R.id.b2match_user_calendar);
		getActivity();
			
		// Request code 2 is the one onRequestPermissionsResult matches; if permission is already
		// granted, the spinner is filled at once.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, 
								new String[] {Manifest.permission.READ_CALENDAR, 
											  Manifest.permission.WRITE_CALENDAR}, 2);
		} 
		else {
			loadCalendars();
		}
		
		okButton = (Button) findViewById(R.id.b2match_ok_button);
		okButton.setOnClickListener(new B2MatchSaveClickListener(this));

		cancelButton = (Button) findViewById(R.id.b2match_cancel_button);
		cancelButton.setOnClickListener(new B2MatchCancelClickListener(this));

		cancelDontAskButton = (Button) findViewById(R.id.b2match_cancel_dont_ask);
		// Once the don't-ask preference is set for this congress, the button is removed from the
		// layout and gets no listener.
		if (CongressPrefs.isDontAsk(appContext, congressName)) {
			cancelDontAskButton.setVisibility(View.GONE);
		} else {
			cancelDontAskButton.setOnClickListener(new B2MatchDismissClickListener(this));
		}

		SharedPreferences accPrefs = CongressPrefs.getCongressPrefs(appContext, 
																		congressName);

		// After a restart, each value comes from the bundle if its key is there, else from the
		// preferences. On a first start all three come from the preferences, with defaults null,
		// false and null.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("USER_ID")) {
				userId = savedInstanceState.getString("USER_ID");
			} else {
				userId = accPrefs.getString("user_id", null);
			}

			if (savedInstanceState.containsKey("SYNC")) {
				sync = savedInstanceState.getBoolean("SYNC");
			} else {
				sync = accPrefs.getBoolean("sync", false);
			}

			if (savedInstanceState.containsKey("USER_CAL_ID")) {
				userCalId = savedInstanceState.getString("USER_CAL_ID");
			} else {
				userCalId = accPrefs.getString("user_cal_id", null);
			}
		} 
		else if (accPrefs != null) {
			userId = accPrefs.getString("user_id", null);
			sync = accPrefs.getBoolean("sync", false);
			userCalId = accPrefs.getString("user_cal_id", null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the dialog, and the key is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}	

	@Override
	public void onRequestPermissionsResult(int requestCode, 
				String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// Only the first result is checked, which is READ_CALENDAR as the first entry in
				// the requested array; a denial leaves the spinner without an adapter.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					loadCalendars();
				} 
				return;
			}
		}
		
	}

	@Override
    protected void onResume() {
		super.onResume();
		
		// A null userId leaves the field's current text; the checkbox is always set from sync.
		if (userId != null) {
			userIdField.setText(userId);	
		}
		addToCalendarCheckBox.setChecked(sync);
		if (userCalId != null) {
			selectCalendar(calendarSpinner, userCalId);
		}
	}


	@Override
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("USER_ID", userId);
		outState.putBoolean("SYNC", sync);
		outState.putString("USER_CAL_ID", userCalId);
	}
	
	/**
	 * Searches the spinner's adapter in order and selects the first item whose id equals cId. With
	 * no adapter, because calendars are not loaded, or with no match, the selection stays as it
	 * was. Item ids must be non-null, since equals is called on them.
	 */
	private void selectCalendar(Spinner cSpinner, String cId) {
		ArrayAdapter adapter = (ArrayAdapter) cSpinner.getAdapter();
		if (adapter != null) {
			for (int i=0; i < adapter.getCount(); i++) {
				CalendarItem item = (CalendarItem)adapter.getItem(i);
				if (item.getId().equals(cId)) {
					cSpinner.setSelection(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Fills the spinner from the device calendars through the custom_spinner_item layout; this is
	 * reached from onCreate or after permission is granted.
	 */
	private void loadCalendars() {
		calendars = MeetingCalendar.getCalendars(appContext);
		if (calendars != null) {
			ArrayAdapter<CalendarItem> adapter = new ArrayAdapter<CalendarItem>(
												appContext, R.layout.custom_spinner_item, calendars);
			calendarSpinner.setAdapter(adapter);
		} else {
			addToCalendarCheckBox.setVisibility(View.GONE);
			calendarSpinner.setVisibility(View.GONE);
		}		
	}

	final Activity getActivity() {
		return this;
	}

	/**
	 * The intent's congress extra wins over the congressId in the current_congress preferences,
	 * which defaults to -1. The loaded-congress table is read once and reused from congressCache.
	 * Each call returns a new Conference that carries the congress and its sequence.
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
