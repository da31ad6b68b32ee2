/*
 * Hosts the inbox screen inside the shared drawer layout and keeps one retained InboxFragment
 * across recreations. Its options menu opens settings, update sync, congress info, store rating,
 * licences, about and congress manager. Back with an empty fragment back stack returns to the
 * agenda activity for the same congress, passing its sequence under congressKeyExtra. The
 * inherited dataReady flag is set true in onCreate and onResume and false in onPause, and
 * notificationManager is fetched in onCreate so the congress-manager item can clear notifications.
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

import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.agenda.InboxFragment;

public class InboxSherlockFragmentActivity extends MainDrawerActivity {

	private InboxFragment retainedFragment;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.inbox_fragment_view );
		super.setupDrawer( getString( R.string.main_app_tabs_view_button_inbox ), R.drawable.inbox_toolbar_icon_merge );
		
		FragmentManager fm = getSupportFragmentManager();
		// Looking the fragment up by its tag first means a recreated activity reuses the instance
		// kept by setRetainInstance instead of adding a second one.
		retainedFragment = (InboxFragment) fm.findFragmentByTag( "retained" );
	    
	    // create the fragment and data the first time
	    if ( retainedFragment == null ) {
    		// add the fragment
	    	retainedFragment = new InboxFragment();
	        retainedFragment.setRetainInstance( true );
			// commitAllowingStateLoss lets the replace go through even after state has been saved.
			// executePendingTransactions runs it at once, so the fragment is attached before
			// onCreate returns.
			fm.beginTransaction().replace( R.id.inbox_list_fragment,  retainedFragment, "retained" ).commitAllowingStateLoss();
			fm.executePendingTransactions();
	    }
	    
		notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
		dataReady = true;
	}
	
	// creating menu
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// An inactive congress gets the main app menu and an active one the custom menu.
		if ( !( getCongress().isActive() ) ) {
			inflater.inflate( R.menu.main_app_menu, menu );
		} else {
			inflater.inflate( R.menu.custom_app_menu, menu );
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Handling keypress events
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {
		
		// An open drawer consumes the key, back included, and is closed instead of the screen
		// being left.
		if ( drawerLayout != null && drawerMenu != null & drawerLayout.isDrawerOpen( drawerMenu ) ) {
			drawerLayout.closeDrawer( drawerMenu );
			return true;
		}
		// Back leaves the inbox only when no fragment back stack entries remain. The agenda
		// activity is then started without animation for the same congress, and this one is
		// finished.
		if ( keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0 ) {
			Intent intent = new Intent( getApplicationContext(), AgendaSherlockFragmentActivity.class );
			intent.putExtra( congressKeyExtra, getCongress().getSequence() );
			intent.setFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
			startActivity( intent );
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	// handling menu click events
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		super.onOptionsItemSelected(item);
		switch ( item.getItemId() ) {
		
			// go to setting
			case R.id.menuSettings:
				Intent settingsAct = new Intent( getApplicationContext(), Preferences.class );
				settingsAct.putExtra( congressKeyExtra, getCongress().getSequence() );
				startActivity( settingsAct );
				break;
			
			// check for updates
			case R.id.menuCheckUpdate:
				Toast.makeText( getApplicationContext(), 
								getString( R.string.update_checking_updates ), 
								Toast.LENGTH_SHORT ).show();
				syncDeltaData();
				break;
				
			case R.id.menuCongressInfo:
				Intent intent = new Intent( getApplicationContext(), CongressDescriptionListView.class );
				intent.putExtra( congressKeyExtra, getCongress().getSequence() );
				startActivity( intent );
				break;
				
			case R.id.menuRateApp:
				try {
					Intent rateApp = new Intent( Intent.ACTION_VIEW, Uri.parse( getString( R.string.google_play_store_c4me_url ) ) );
					startActivity( rateApp );
				} catch ( ActivityNotFoundException anfe ) { anfe.printStackTrace(); }
				break;
				
			case R.id.menuLicences : 
				final LibsBuilder builder = new LibsBuilder();
				builder.withLicenseShown(true);
				builder.withVersionShown(true);
				builder.withActivityStyle( Libs.ActivityStyle.LIGHT_DARK_TOOLBAR );
				// Every public field of the R.string class, read by reflection, is handed to the
				// licences builder.
				builder.withFields( pl.bramevex.myconf.R.string.class.getFields() );
				builder.start( this );	// start licenses
				break;
				
			case R.id.menuAbout:
				startActivity( new Intent( getApplicationContext(), AboutView.class ) );
				break;
				
			case R.id.menuCongresses:
				startActivity( new Intent( getApplicationContext(), CongressManager.class ) );
				// cancelAll removes every notification this app has posted before the activity
				// finishes and the congress manager takes over.
				exiting = true;
				notificationManager.cancelAll();
				finish();
				break;
		}
		// Returns true for every item, including ids not handled above.
		return true;
	}
		
	// reset state on resume
	@Override
	protected void onResume() {
		dataReady = true;
		super.onResume();
	}
	
	// clear state on pause
	@Override
	protected void onPause() {
		dataReady = false;
		super.onPause();
	}
	
}
