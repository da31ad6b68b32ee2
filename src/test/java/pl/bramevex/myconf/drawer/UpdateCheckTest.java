/*
 * Checks the check-for-updates item and the update notification on the inbox screen of congress
 * 101. Each test triggers a check through the menu or through message 10 on messageHandler and
 * waits on the latest toast text: update_got_newest when the device version matches the server's,
 * update_downloaded after a download, and update_error when there is no network, the server
 * refuses connections or the new database cannot be put in place. The delta version preference is
 * the shared state: lowering it to 2 makes the server's 3 newer, and after a failed install it
 * must stay at 2.
 */
package pl.bramevex.myconf.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.InboxSherlockFragmentActivity;
import pl.bramevex.myconf.activities.MyProgressDialog;
import pl.bramevex.myconf.agenda.AgendaDaysFragment;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.model.Conference;

/** "Check for updates" from a drawer screen against the stand-in's database version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private InboxSherlockFragmentActivity open() {
        Conference icu = TestSupport.downloadCongress(101);
        return Robolectric.buildActivity(InboxSherlockFragmentActivity.class,
                new Intent().putExtra(MainDrawerActivity.congressKeyExtra, icu.getSequence())).setup().get();
    }

    private static String toast() {
        // Null until a toast has been shown; callers call equals on the expected string, so null
        // simply counts as not matching.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void upToDateShowsNewestAndRateOffer() {
        InboxSherlockFragmentActivity inbox = open();
        shadowOf(inbox).clickMenuItem(R.id.menuCheckUpdate);
        TestSupport.waitFor(() -> inbox.getString(R.string.update_got_newest).equals(toast()));
        // After an up-to-date check the screen also shows the crouton_rate_app text in its view
        // tree.
        assertTrue(TestSupport.texts(inbox.getWindow().getDecorView()).contains(inbox.getString(R.string.crouton_rate_app)));
    }

    @Test
    public void newerVersionIsDownloadedWithProgressScreen() {
        InboxSherlockFragmentActivity inbox = open();
        Context app = RuntimeEnvironment.getApplication();
        CongressPrefs.setDeltaVersion(app, "2", "icu2019"); // the device holds an older database
        // A static flag: it is cleared first so the later assertion proves this download set it.
        AgendaDaysFragment.reloadNeeded = false;
        boolean[] dismissed = {false};
        // The receiver marks the dismiss_my_dialog broadcast; the one-element array lets the
        // anonymous class change the flag.
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dismissed[0] = true;
            }
        }, new android.content.IntentFilter("dismiss_my_dialog"));
        shadowOf(inbox).clickMenuItem(R.id.menuCheckUpdate);
        TestSupport.waitFor(() -> inbox.getString(R.string.update_downloaded).equals(toast()));
        // The download starts MyProgressDialog and the broadcast then dismisses it, so both the
        // started intent and the flag are checked.
        Intent progress = shadowOf(inbox).getNextStartedActivity();
        assertNotNull(progress);
        assertEquals(MyProgressDialog.class.getName(), progress.getComponent().getClassName());
        assertTrue(dismissed[0]);
        assertTrue(AgendaDaysFragment.reloadNeeded);
        assertEquals("3", CongressPrefs.getDeltaVersion(app, "icu2019"));
    }

    @Test
    public void offlineCheckShowsUpdateError() {
        InboxSherlockFragmentActivity inbox = open();
        ConnectivityManager cm = (ConnectivityManager) inbox.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline; the check must still end with a toast,
        // update_error.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(inbox).clickMenuItem(R.id.menuCheckUpdate);
        TestSupport.waitFor(() -> inbox.getString(R.string.update_error).equals(toast()));
    }

    @Test
    public void serverWithoutAnswerShowsUpdateError() {
        InboxSherlockFragmentActivity inbox = open();
        // The click and the wait both run inside the block, so connections stay refused for the
        // whole check.
        TestSupport.withConnectionsRefused(() -> { // the server refuses every connection
            shadowOf(inbox).clickMenuItem(R.id.menuCheckUpdate);
            TestSupport.waitFor(() -> inbox.getString(R.string.update_error).equals(toast()));
        });
    }

    @Test
    public void inTheBackgroundTheUpdateNotificationIsPostedAndItsTapChecks() throws Exception {
        Conference icu = TestSupport.downloadCongress(101);
        // created with its data ready, but not in front
        InboxSherlockFragmentActivity inbox = Robolectric.buildActivity(InboxSherlockFragmentActivity.class,
                new Intent().putExtra(MainDrawerActivity.congressKeyExtra, icu.getSequence())).create().start().get();
        // create().start() without resume leaves the inbox not in front, the case in which message
        // 10 must post notification 10 with the update title.
        android.app.NotificationManager nm = (android.app.NotificationManager) inbox.getSystemService(Context.NOTIFICATION_SERVICE);
        inbox.messageHandler.sendEmptyMessage(10);
        TestSupport.waitFor(() -> shadowOf(nm).getNotification(10) != null);
        android.app.Notification posted = shadowOf(nm).getNotification(10);
        assertEquals(inbox.getString(R.string.update_notification_title), shadowOf(posted).getContentTitle().toString());

        // Sending the notification's content intent runs a check; with matching versions it ends
        // in update_got_newest.
        posted.contentIntent.send();
        TestSupport.waitFor(() -> inbox.getString(R.string.update_got_newest).equals(toast()));
    }

    @Test
    public void inFrontNoUpdateNotificationIsPosted() {
        InboxSherlockFragmentActivity inbox = open();
        android.app.NotificationManager nm = (android.app.NotificationManager) inbox.getSystemService(Context.NOTIFICATION_SERVICE);
        inbox.messageHandler.sendEmptyMessage(10);
        // idleMainLooper runs the queued message now, so the missing notification is checked after
        // the handler ran, not before.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(nm).getNotification(10));
    }

    @Test
    public void anUpdateThatCannotBePutInPlaceShowsUpdateError() {
        InboxSherlockFragmentActivity inbox = open();
        Context app = RuntimeEnvironment.getApplication();
        CongressPrefs.setDeltaVersion(app, "2", "icu2019");
        // a folder where the database goes: the downloaded file cannot be renamed onto it
        java.io.File database = app.getDatabasePath("icu2019");
        // The database file is replaced by a non-empty directory, so the downloaded file cannot be
        // renamed onto it.
        database.delete();
        new java.io.File(database, "in-use").mkdirs();
        shadowOf(inbox).clickMenuItem(R.id.menuCheckUpdate);
        TestSupport.waitFor(() -> inbox.getString(R.string.update_error).equals(toast()));
        // The failed install leaves the version at 2.
        assertEquals("2", CongressPrefs.getDeltaVersion(app, "icu2019"));
    }
}
