/*
 * Drawer base for the secondary screens. It builds the overflow menu from the current congress and
 * routes the menu items to settings, the update check, congress info, store rating, licences,
 * about and congress switching. Screens opened from here get the congress sequence from
 * getCongress() under congressKeyExtra, so they show the same congress. Back is intercepted to
 * close an open drawer first and then to return to the agenda.
 */
package pl.bramevex.myconf.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.MainDrawerActivity;

/**
 * Back and the app menu of the drawer screens that have none of their own (speakers, search,
 * sponsors, surveys, social meetings), as the Inbox screen has them: an open drawer is only
 * closed, Back with an empty fragment back stack opens the agenda of the same congress.
 */
public class AppMenuDrawerActivity extends MainDrawerActivity {

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		super.onCreateOptionsMenu(menu);
		// The inflated resource depends on isActive(): true picks custom_app_menu and false picks
		// main_app_menu.
		getMenuInflater().inflate( getCongress().isActive() ? R.menu.custom_app_menu : R.menu.main_app_menu, menu );
		return true;
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Any key, not only Back, is consumed while the drawer is open. Both null checks cover a
		// screen whose drawer fields were never set.
		if ( drawerLayout != null && drawerMenu != null && drawerLayout.isDrawerOpen( drawerMenu ) ) {
			drawerLayout.closeDrawer( drawerMenu );
			return true;
		}
		// With entries on the fragment back stack, the key goes on to super unchanged. Only at the
		// root is this screen replaced by the agenda.
		if ( keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0 ) {
			Intent intent = new Intent( getApplicationContext(), AgendaSherlockFragmentActivity.class );
			intent.putExtra( congressKeyExtra, getCongress().getSequence() );
			// Suppresses the transition animation, so the switch to the agenda does not look like
			// a new screen sliding in.
			intent.setFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
			startActivity( intent );
			finish();
		}
		// super still runs after finish(), so in both branches the key event reaches the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	/** The drawer toggle and the scan item are the base class's; items that are not the app menu's go on to the fragments. */
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		if ( super.onOptionsItemSelected(item) ) {
			return true;
		}
		switch ( item.getItemId() ) {
			case R.id.menuSettings:
				Intent settingsAct = new Intent( getApplicationContext(), Preferences.class );
				settingsAct.putExtra( congressKeyExtra, getCongress().getSequence() );
				startActivity( settingsAct );
				return true;
			case R.id.menuCheckUpdate:
				Toast.makeText( getApplicationContext(), getString( R.string.update_checking_updates ), Toast.LENGTH_SHORT ).show();
				// syncDeltaData comes from the base class, and the toast only announces that a
				// check has started.
				syncDeltaData();
				return true;
			case R.id.menuCongressInfo:
				Intent intent = new Intent( getApplicationContext(), CongressDescriptionListView.class );
				intent.putExtra( congressKeyExtra, getCongress().getSequence() );
				startActivity( intent );
				return true;
			case R.id.menuRateApp:
				try {
					startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( getString( R.string.google_play_store_c4me_url ) ) ) );
				} catch ( ActivityNotFoundException anfe ) { anfe.printStackTrace(); }
				return true;
			case R.id.menuLicences:
				LibsBuilder builder = new LibsBuilder();
				builder.withLicenseShown(true);
				builder.withVersionShown(true);
				builder.withActivityStyle( Libs.ActivityStyle.LIGHT_DARK_TOOLBAR );
				// Hands the string resource fields of the pl.bramevex.myconf R class to
				// LibsBuilder, which reads the library definitions shown on the licences screen
				// from them.
				builder.withFields( pl.bramevex.myconf.R.string.class.getFields() );
				builder.start( this );
				return true;
			case R.id.menuAbout:
				startActivity( new Intent( getApplicationContext(), AboutView.class ) );
				return true;
			case R.id.menuCongresses:
				startActivity( new Intent( getApplicationContext(), CongressManager.class ) );
				// Switching congress sets the base class's exiting flag and cancels every
				// notification this app has posted before this screen closes, so notifications of
				// the current congress do not outlive it.
				exiting = true;
				notificationManager.cancelAll();
				finish();
				return true;
		}
		return false;
	}
}
