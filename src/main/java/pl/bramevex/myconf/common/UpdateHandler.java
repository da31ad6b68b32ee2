/*
 * Runs update-related UI work on the handler's thread by switching on Message.what codes, such as
 * 1 to 3 posted by UpdateResultListener and 4 posted by its own download error path. Code 1 starts
 * a delta download whose progress and completion go to the activity's listeners. The other codes
 * show toasts, open or dismiss a progress dialog, post a notification, show a rate banner or add
 * drawer entries. All state it reads or changes lives on the shared MainDrawerActivity or in
 * static flags of the agenda fragments.
 */
package pl.bramevex.myconf.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Collections;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.activities.ExternalSurveysActivity;
import pl.bramevex.myconf.activities.MyProgressDialog;
import pl.bramevex.myconf.activities.SurveysActivity;
import pl.bramevex.myconf.agenda.SpeakersFragment;
import pl.bramevex.myconf.agenda.AgendaDaysFragment;
import pl.bramevex.myconf.agenda.ExhibitionsFragment;
import pl.bramevex.myconf.agenda.HotelsFragment;
import pl.bramevex.myconf.agenda.SponsorsFragment;
import pl.bramevex.myconf.agenda.TwitterFragment;
import pl.bramevex.myconf.agenda.VenueMapsFragment;
import pl.bramevex.myconf.agenda.VenueOtherFragment;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.drawer.DrawerItem;
import pl.bramevex.myconf.activities.SocialsActivity;
import pl.bramevex.myconf.update.DeltaSyncClient;
import pl.bramevex.myconf.update.errors.DeltaSyncException;
import pl.bramevex.myconf.common.NotificationHelper;
import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Keeps no state of its own; every case works through the activity reference given at
 * construction.
 */
class UpdateHandler extends Handler {
    final MainDrawerActivity activity;

    UpdateHandler(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Codes without a case, such as 7 or 9, fall through the switch and do nothing.
        switch (message.what) {
            case 1:
                // A new delta client is created for each code 1 message.
                DeltaSyncClient c = this.activity.createDeltaClient();
                try {
                	// Only a DeltaSyncException thrown during this call is caught here; other
                	// outcomes reach the activity's progress and finish listeners.
                	c.download(this.activity.getApplicationContext(), this.activity.updateProgressListener, this.activity.updateFinishListener, null, false);
                } catch (DeltaSyncException e) {
                    e.printStackTrace();
                    // The failure is posted again as code 4 instead of being shown here, so its
                    // toast comes from the case 4 branch on a later pass through the queue.
                    Message msg = this.activity.messageHandler.obtainMessage();
                    msg.what = 4;
                    this.activity.messageHandler.sendMessage(msg);
                }
                break;
            case 2:
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.update_got_newest), Toast.LENGTH_SHORT).show();
                // The banner shows only if rating was never clicked and the rate view is not
                // already on screen, so repeated up-to-date results do not stack banners.
                if (!CongressPrefs.isRateClicked(this.activity.getApplicationContext()) && !this.activity.rateAppView.isShown()) {
                    Configuration.Builder builder = new Configuration.Builder();
                    // Duration is in milliseconds, so the banner stays for three seconds.
                    builder.setDuration(3000);
                    Configuration configuration = builder.build();
                    Crouton cr = Crouton.make(this.activity, this.activity.rateAppView);
                    cr.setConfiguration(configuration);
                    cr.setOnClickListener(this.activity.rateClickListener);

                    // Stored on the activity, replacing any earlier banner reference, so the
                    // activity can reach the banner later.
                    this.activity.rateCrouton = cr;
                    this.activity.rateCrouton.show();
                    break;
                }
                break;
            case 3:
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.update_error), Toast.LENGTH_SHORT).show();
                break;
            // Code 3 comes from a failed update check and code 4 from a failed download start, and
            // both show the same error toast.
            case 4:
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.update_error), Toast.LENGTH_SHORT).show();
                break;
            // Both codes open the progress dialog activity, which the dismiss_my_dialog broadcast
            // sent by codes 12 and 13 is meant to close.
            case 5:
            case 11:
                Intent dialogIntent = new Intent(this.activity.getApplicationContext(), MyProgressDialog.class);
                dialogIntent.putExtra("message", this.activity.getString(R.string.congress_updating_db));
                this.activity.startActivity(dialogIntent);
                break;
            case 6:
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.update_busy_server), Toast.LENGTH_SHORT).show();
                break;
            case 8:
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.update_no_internet_conn), Toast.LENGTH_SHORT).show();
                break;
            case 10:
                // The notification is posted only while the activity is in the background and its
                // data is ready; otherwise the message is dropped.
                if (!this.activity.inForeground && this.activity.dataReady) {
                    NotificationHelper.showNotification(this.activity.updateNotificationMessage, this.activity.updateNotificationTitle, this.activity.updateNotificationMessage, R.drawable.c4me_512, MainDrawerActivity.class, 10, this.activity.getApplicationContext(), this.activity.notificationManager, MainDrawerActivity.updateNotificationAction, null, null, null, null);
                }
                break;
            // Code 12 marks a finished download: it sets the fragments' reload flags, closes the
            // dialog, confirms with a toast and may show a rate banner.
            case 12:
                Context ctx = this.activity.getApplicationContext();
                // Screens reload their data after the update
                SponsorsFragment.needsReload = true;
                TwitterFragment.initialized = true;
                VenueMapsFragment.reloadOnResume = true;
                VenueOtherFragment.reloadNeeded = true;
                HotelsFragment.reloadNeeded = true;
                ExhibitionsFragment.reloadNeeded = true;
                AgendaDaysFragment.reloadNeeded = true;
                SpeakersFragment.reload = true;
                // An implicit broadcast with this action is the only way this handler closes the
                // progress dialog.
                Intent dismissIntent = new Intent();
                dismissIntent.setAction("dismiss_my_dialog");
                this.activity.sendBroadcast(dismissIntent);
                Toast.makeText(ctx, this.activity.getString(R.string.update_downloaded), Toast.LENGTH_SHORT).show();
                // Unlike code 2, this checks only the rate-clicked flag and shows a text banner,
                // not the rate view.
                boolean showAppMark = !CongressPrefs.isRateClicked(this.activity.getApplicationContext());

                if (showAppMark) {
                    Configuration.Builder p = new Configuration.Builder();
                    p.setDuration(3000);
                    Configuration co = p.build();

                    Crouton crx = Crouton.makeText(this.activity,
                            this.activity.getString(R.string.crouton_rate_app),
                            Style.INFO);

                    crx.setConfiguration(co);
                    crx.setOnClickListener(this.activity.rateClickListener);
                    crx.show();
                }
                break;
            // Code 13 only closes the progress dialog, with no toast or reload flags.
            case 13:
                Intent intent = new Intent();
                intent.setAction("dismiss_my_dialog");
                this.activity.sendBroadcast(intent);
                break;
            // Code 16 adds the surveys, socials and external surveys drawer entries. Each is added
            // only when the adapter and list exist and its feature flag is on.
            case 16:
                if (this.activity.menuAdapter != null && this.activity.menuItems != null && this.activity.surveysEnabled) {
                    DrawerItem survey = new DrawerItem(this.activity.getString(R.string.main_app_tabs_view_button_surveys), R.drawable.survey_toolbar_icon_merge, SurveysActivity.class, 10);
                    // An item that containsMenuItem reports as present is skipped, so repeated
                    // code 16 messages do not add it twice.
                    if (!this.activity.containsMenuItem(survey)) {
                        this.activity.menuItems.add(survey);
                        // The list is re-sorted by DrawerItem's natural ordering after each add,
                        // and the adapter is told to redraw.
                        Collections.sort(this.activity.menuItems);
                        this.activity.menuAdapter.notifyDataSetChanged();
                    }
                }
                if (this.activity.menuAdapter != null && this.activity.menuItems != null && this.activity.socialsEnabled) {
                    DrawerItem social = new DrawerItem(this.activity.getString(R.string.main_app_tabs_view_button_socials), R.drawable.survey_toolbar_icon_merge, SocialsActivity.class, 12);
                    if (!this.activity.containsMenuItem(social)) {
                        this.activity.menuItems.add(social);
                        Collections.sort(this.activity.menuItems);
                        this.activity.menuAdapter.notifyDataSetChanged();
                    }
                }
                if (this.activity.menuAdapter != null && this.activity.menuItems != null && this.activity.externalSurveysEnabled) {
                    // Uses the same label and icon as the internal surveys entry but opens
                    // ExternalSurveysActivity.
                    DrawerItem externalSurveyItem = new DrawerItem(this.activity.getString(R.string.main_app_tabs_view_button_surveys), R.drawable.survey_toolbar_icon_merge, ExternalSurveysActivity.class, 11);

                    if (!this.activity.containsMenuItem(externalSurveyItem)) {
                        this.activity.menuItems.add(externalSurveyItem);
                        Collections.sort(this.activity.menuItems);
                        this.activity.menuAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
