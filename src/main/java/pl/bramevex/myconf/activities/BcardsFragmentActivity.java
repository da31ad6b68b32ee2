/*
 * Drawer screen that hosts the business-cards list fragment and adds the options menu and back-key
 * handling around it. onCreate installs the layout and drawer and reuses a fragment found under
 * the retainedBcardsList tag, or else adds a new one. It also sets dataReady, which onPause clears
 * and onResume sets again. The menu file depends on whether the current congress is active. Most
 * items start another activity and pass the congress sequence where the target screen takes it.
 */
package pl.bramevex.myconf.activities;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

import java.lang.reflect.Field;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.agenda.BcardsFragment;
import pl.bramevex.myconf.common.MainDrawerActivity;

public class BcardsFragmentActivity extends MainDrawerActivity {

	private BcardsFragment bcardsFragment;
	/**
	 * Request code whose results this activity takes without passing them on.
	 */
	public final int fragmentRequestCode = 0x0100ffff;

	public BcardsFragmentActivity() {
		super();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for fragmentRequestCode and for the barcode scanner's request code stop here
		// with no action; only other codes reach the superclass.
		switch (requestCode) {
			case fragmentRequestCode:
				break;
			case IntentIntegrator.REQUEST_CODE:
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.notes_fragment_view);
		
		super.setupDrawer(getString(R.string.main_app_tabs_view_button_bcards), R.drawable.ic_notes);

		FragmentManager fm = getSupportFragmentManager();
		String listFragmentTag = "retainedBcardsList";

		// Looking the fragment up by tag first keeps a second list fragment from being added when
		// the activity is recreated with its fragments restored.
		bcardsFragment = (BcardsFragment) fm.findFragmentByTag(listFragmentTag);
		if (bcardsFragment == null) {
			bcardsFragment = new BcardsFragment();
			// commitAllowingStateLoss does not throw if state was already saved, and
			// executePendingTransactions applies the transaction before onCreate goes on.
			fm.beginTransaction().replace(R.id.notes_fragment, bcardsFragment, listFragmentTag).commitAllowingStateLoss();

			fm.executePendingTransactions();
		}

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The inherited flag is true while this screen is in the foreground.
		dataReady = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();

		// An inactive congress gets main_app_menu, and an active one gets custom_app_menu.
		if (!getCongress().isActive()) 
			inflater.inflate(R.menu.main_app_menu, menu);
		else 
			inflater.inflate(R.menu.custom_app_menu, menu);

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the drawer open, back only closes it and the event is consumed.
			if ((drawerLayout != null) && (drawerMenu != null) & drawerLayout.isDrawerOpen(drawerMenu)) {
				drawerLayout.closeDrawer(drawerMenu);
				return true;
			}			
			else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				Intent toAgenda = new Intent(getApplicationContext(), AgendaSherlockFragmentActivity.class);
				toAgenda.putExtra(MainDrawerActivity.congressKeyExtra, getCongress().getSequence());
				toAgenda.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
										 Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(toAgenda);
				finish();
			} 
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The method returns true for every item, handled or not.
		super.onOptionsItemSelected(item);
		Intent intent;
		switch (item.getItemId()) {
			case R.id.menuAbout:
				intent = new Intent(getApplicationContext(), AboutView.class);
				startActivity(intent);
				break;
			case R.id.menuCheckUpdate:
				Toast.makeText(getApplicationContext(), 
							getString(R.string.update_checking_updates), 
							Toast.LENGTH_SHORT).show();
				syncDeltaData();
				break;
			case R.id.menuCongressInfo:
				intent = new Intent(getApplicationContext(), CongressDescriptionListView.class);
				intent.putExtra(MainDrawerActivity.congressKeyExtra, getCongress().getSequence());
				startActivity(intent);
				break;
			case R.id.menuSettings:
				intent = new Intent(getApplicationContext(), Preferences.class);
				intent.putExtra(MainDrawerActivity.congressKeyExtra, getCongress().getSequence());
				startActivity(intent);
				break;
			case R.id.menuRateApp:
				try {
					// If no activity can open the store link, the exception is printed and nothing
					// else happens.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_store_c4me_url))));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case R.id.menuCongresses:
				// Going to the congress manager sets exiting, cancels all of this app's
				// notifications and finishes this screen.
				startActivity(new Intent(getApplicationContext(), CongressManager.class));
				exiting = true;
				notificationManager.cancelAll();
				finish();
				break;
			case R.id.menuLicences:
				LibsBuilder ab = new LibsBuilder();
				ab.withLicenseShown(true);
				ab.withVersionShown(true);
				ab.withActivityStyle(Libs.ActivityStyle.LIGHT_DARK_TOOLBAR);
				// String fields of pl.bramevex.myconf.R are passed, not those of the app's own R
				// class.
				Field[] fields = pl.bramevex.myconf.R.string.class.getFields();
				ab.withFields(fields);
				ab.start(this);
				break;
		}

		return true;
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause so the flag is false for the whole time the screen is
		// paused.
		dataReady = false;

		super.onPause();
	}

	@Override
	protected void onResume() {
		dataReady = true;

		super.onResume();
	}
}
