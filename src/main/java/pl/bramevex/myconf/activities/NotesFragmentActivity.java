/*
 * Shows notes either as an editor for one item or as the notes list, chosen from the launching
 * intent. Extras "type" (non-null) and "id" (above 0) select NoteEditFragment; otherwise
 * NotesListFragment fills the container. Each fragment is first looked up by its tag so recreation
 * reuses it. Back closes the drawer first, then tries to save an open note and, when the screen
 * was opened from the drawer, returns to the agenda.
 */
package pl.bramevex.myconf.activities;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.agenda.NoteEditFragment;
import pl.bramevex.myconf.agenda.NotesListFragment;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.MainDrawerActivity;

public class NotesFragmentActivity extends MainDrawerActivity {

    private NotesListFragment noteListFragment;
    private NoteEditFragment noteEditFragment;
    /**
     * Defaults to true when the extra is missing, so Back goes to the agenda unless the launcher
     * passed false.
     */
    private boolean fromDrawer;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notes_fragment_view);
        super.setupDrawer(getString(R.string.main_app_tabs_view_button_notes), R.drawable.ic_notes);

        FragmentManager fm = getSupportFragmentManager();

        fromDrawer = getIntent().getBooleanExtra("fromDrawer",true);
        String type = getIntent().getStringExtra("type");
        // id defaults to 0, which fails the id > 0 test. For example, type "session" with no id
        // shows the list, not the editor.
        int id = getIntent().getIntExtra("id", 0);
        if(type != null && id > 0){
            noteEditFragment = (NoteEditFragment) fm.findFragmentByTag("retainedNotesEdit");

            if (noteEditFragment == null) {
                noteEditFragment = NoteEditFragment.newInstance(type, id);
                // Unlike the list fragment, the editor is retained across configuration changes.
                noteEditFragment.setRetainInstance(true);
                FragmentTransaction ft = fm.beginTransaction().replace(
                        R.id.notes_fragment, noteEditFragment, "retainedNotesEdit");
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
        }else {
            noteListFragment = (NotesListFragment) fm.findFragmentByTag("retainedNotesList");

            if (noteListFragment == null) {
                noteListFragment = new NotesListFragment();
                FragmentTransaction ft = fm.beginTransaction().replace(
                        R.id.notes_fragment, noteListFragment, "retainedNotesList");
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        dataReady = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        if (!getCongress().isActive()) {
            inflater.inflate(R.menu.main_app_menu, menu);
        } else {
            inflater.inflate(R.menu.custom_app_menu, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyboardCode, KeyEvent keyEvent) {

        // This check runs before the key code is tested, so any key, not only Back, closes an open
        // left drawer and is consumed.
        if (drawerLayout != null && drawerMenu != null) {
            if (drawerLayout.isDrawerOpen(drawerMenu)) {
                drawerLayout.closeDrawer(drawerMenu);
                return true;
            }
        }

        if (keyboardCode == KeyEvent.KEYCODE_BACK) {

            FragmentManager fm = getSupportFragmentManager();
            // In list mode the lookup returns null, saveNote throws and the catch only logs. In
            // edit mode the note is saved before leaving.
            try{
                NoteEditFragment noteEditFragment = (NoteEditFragment) fm.findFragmentByTag("retainedNotesEdit");
                noteEditFragment.saveNote();
            } catch (Exception e) {
                Logger.error("NotesFragmentActivity","Can't save note");
            }
            // When fromDrawer is false, no navigation happens here and the key goes to
            // super.onKeyDown for default handling.
            if(fromDrawer){
                Intent intent = new Intent(getApplicationContext(), AgendaSherlockFragmentActivity.class);
                intent.putExtra(MainDrawerActivity.congressKeyExtra, getCongress().getSequence());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        }
        return super.onKeyDown(keyboardCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass runs first and its result is discarded. The method always returns true,
        // so every item counts as handled.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menuCheckUpdate:
                Toast.makeText(getApplicationContext(), getString(R.string.update_checking_updates), Toast.LENGTH_SHORT).show();
                syncDeltaData();
                break;
            case R.id.menuCongresses:
                Intent intent = new Intent(getApplicationContext(), CongressManager.class);
                startActivity(intent);
                // exiting is set and all app notifications are cancelled before this activity
                // finishes for the congress list.
                exiting = true;
                notificationManager.cancelAll();
                finish();
                break;
            case R.id.menuSettings:
                Intent settingsActivity = new Intent(getApplicationContext(), Preferences.class);
                settingsActivity.putExtra(MainDrawerActivity.congressKeyExtra, getCongress().getSequence());
                startActivity(settingsActivity);
                break;
            case R.id.menuAbout:
                Intent aboutView = new Intent(getApplicationContext(), AboutView.class);
                startActivity(aboutView);
                break;
            case R.id.menuRateApp:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_store_c4me_url))));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;



            case R.id.menuCongressInfo:
                Intent conferenceInfoIntent = new Intent(getApplicationContext(), CongressDescriptionListView.class);
                conferenceInfoIntent.putExtra(MainDrawerActivity.congressKeyExtra, getCongress().getSequence());
                startActivity(conferenceInfoIntent);

                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        // dataReady is cleared before the superclass pause runs and set again before the
        // superclass resume runs.
        dataReady = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        dataReady = true;
        super.onResume();
    }
}
