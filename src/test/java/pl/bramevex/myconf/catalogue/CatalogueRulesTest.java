/*
 * Each test starts a catalogue screen with Robolectric and checks one rule against the shared
 * preferences and the activity record that CongressPrefs and the shadow application expose. The
 * download test removes the active network and refuses connections, then expects a message and no
 * saved state. The remove test downloads a congress first, then expects its database file to go
 * with no further question asked. The last two tests check the keyword filter and the version
 * comparison.
 */
package pl.bramevex.myconf.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.CongressManager;
import pl.bramevex.myconf.activities.GetKeywordActivity;
import pl.bramevex.myconf.common.AppUtils;
import pl.bramevex.myconf.model.CongressPrefs;

/** The rules the catalogue screens rest on: a failed download, removing without saved meetings, the keyword field, the app version a congress needs. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadWithoutNetworkSaysSoAndLeavesTheCongressNotDownloaded() {
        TestSupport.server();
        CongressManager manager = Robolectric.buildActivity(CongressManager.class).setup().get();
        View row = Cards.row(manager, "TOP_FRAGMENT_TAG", Cards.ICU);
        // The network state is cleared and every connection is refused, so both a connectivity
        // check and an actual request fail.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestSupport.withConnectionsRefused(() -> { // every connection is refused
            row.performClick();
            TestSupport.waitFor(() -> TestSupport.texts(manager.getWindow().getDecorView()).contains(app.getString(R.string.download_no_internet_conn)));
            // The row's status switcher going back to GONE shows the download has ended.
            TestSupport.waitFor(() -> Cards.row(manager, "TOP_FRAGMENT_TAG", Cards.ICU)
                    .findViewById(R.id.congress_status_switcher).getVisibility() == View.GONE);
        });
        // The failed download leaves no delta version, no loaded congress and no started activity.
        assertNull(CongressPrefs.getDeltaVersion(app, "icu2019"));
        assertTrue(CongressPrefs.loadLoadedCongresses(app).isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void removeWithoutSavedMeetingsAsksNothing() {
        TestSupport.downloadCongress(101);
        CongressManager manager = Robolectric.buildActivity(CongressManager.class).setup().get();
        Cards.row(manager, "TOP_FRAGMENT_TAG", Cards.ICU).findViewById(R.id.congress_menu).performClick();
        Popups.click(Popups.latest(manager), "Remove");
        // The database file disappearing marks the end of the removal; no started activity means
        // no question about meetings was asked.
        TestSupport.waitFor(() -> !app.getDatabasePath("icu2019").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(CongressPrefs.loadLoadedCongresses(app).isEmpty());
    }

    @Test
    public void keywordFieldTakesOnlyLettersAndDigits() {
        GetKeywordActivity screen = Robolectric.buildActivity(GetKeywordActivity.class).setup().get();
        EditText field = screen.findViewById(R.id.keyword_edittext);
        // The filter rejects the whole input when one character is not a letter or digit, so
        // "ab-12" leaves the field empty. Submitting that empty field shows no toast.
        field.setText("ab-12");
        assertEquals("", field.getText().toString());
        screen.findViewById(R.id.keyword_submit).performClick();
        assertNull(ShadowToast.getLatestToast());
        field.setText("ab12");
        assertEquals("ab12", field.getText().toString());
    }

    @Test
    public void aCongressNeedingAppVersion10IsNewerThanThisApp3() {
        // This only holds if the version parts are compared as numbers, since as text "10.00"
        // sorts before "3".
        assertTrue(AppUtils.isNewerVersion(app, AppUtils.getAppVersion(app), "10.00"));
    }
}
