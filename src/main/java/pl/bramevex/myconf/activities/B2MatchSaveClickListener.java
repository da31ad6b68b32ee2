/*
 * Saves the B2Match login from the dialog when the save button is pressed. It reads the stored
 * user id, sync flag and calendar key from the congress preferences and compares them with the
 * dialog fields. Only when something differs does it store the new values, reset the congress
 * epoch to 0, schedule a sync through Tracker and start a CalendarSyncTask. The vote toast and the
 * closing of the dialog happen on every click.
 */
package pl.bramevex.myconf.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.sync.CalendarItem;
import pl.bramevex.myconf.sync.CalendarSyncTask;
import pl.bramevex.myconf.sync.Tracker;

/**
 * Implementation of the onClick method for the save button of the B2Match authentication dialog
 */
class B2MatchSaveClickListener implements View.OnClickListener {
    final B2MatchAccountDialog b2MatchDialog;

    B2MatchSaveClickListener(B2MatchAccountDialog b2MatchDialog)
    {
        this.b2MatchDialog = b2MatchDialog;
    }

    @Override
    public void onClick(View view) {
        // if login has changed, schedule the b2match synchronization with the service
        Context appContext = this.b2MatchDialog.getApplicationContext();
        SharedPreferences prefs = CongressPrefs.getCongressPrefs(appContext,
                this.b2MatchDialog.congressName);
        // These defaults stand when no preferences exist, so a null savedUserId makes the change
        // test below pass and the login is saved.
        String savedUserId = null;
        boolean savedSync = false;
        String savedSyncCalendarKey = null;
        if (prefs != null) {
            savedUserId = prefs.getString("user_id", null);
            savedSync = prefs.getBoolean("sync", false);
            savedSyncCalendarKey = prefs.getString("user_cal_id", null);
        }

        String userId = this.b2MatchDialog.userIdField.getText().toString();
        // A changed calendar counts only when a key was saved before and the dialog has a calendar
        // list, so a saved key of null with a new calendar picked and the same id and sync flag
        // saves nothing. Without a calendar list the login is stored with sync off and no
        // calendar, whatever the checkbox shows.
        if ( (savedUserId == null) || (!savedUserId.equals(userId)) ||
             (savedSync != this.b2MatchDialog.addToCalendarCheckBox.isChecked()) ||
             ((savedSyncCalendarKey != null) && (this.b2MatchDialog.calendars != null) && (!savedSyncCalendarKey.equals(
                ((CalendarItem)this.b2MatchDialog.calendarSpinner.getSelectedItem()).getCalendarId())))) {
            // update user params and schedule synchronization if at least one was changed
            if (this.b2MatchDialog.calendars != null)
                CongressPrefs.saveUserLogin(appContext, this.b2MatchDialog.congressName,
                        userId, Boolean.valueOf(this.b2MatchDialog.addToCalendarCheckBox.isChecked()),
                        ((CalendarItem)this.b2MatchDialog.calendarSpinner.getSelectedItem()).getCalendarId());
            else
                CongressPrefs.saveUserLogin(appContext, this.b2MatchDialog.congressName,
                        userId, Boolean.valueOf(false), null);

            // The stored epoch is set to 0 after the new login is saved and before the sync is
            // scheduled and the sync task started.
            CongressPrefs.setCongressEpoch(appContext, this.b2MatchDialog.congressName, 0L);

            Tracker tracker = Tracker.getInstance();
            tracker.scheduleSync(appContext, this.b2MatchDialog.congressName);

            // perform synchronization to update the user profile
            (new CalendarSyncTask(this.b2MatchDialog.getCongress(),
                    this.b2MatchDialog.congressName, appContext)).execute(new Void[0]);
        }

        // show a message if now you can vote
        if ( (this.b2MatchDialog.canVote) && (userId != null) && (userId.length() > 0) )
            Toast.makeText(this.b2MatchDialog.getApplicationContext(),
                    R.string.b2match_now_you_can_vote, Toast.LENGTH_SHORT).show();

        // close the dialog
        this.b2MatchDialog.finish();
    }
}
