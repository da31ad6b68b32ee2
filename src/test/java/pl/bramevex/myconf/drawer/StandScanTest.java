/*
 * Checks the scan item in the options menu and what follows from a scanned code. scan opens the
 * scanner from the menu, asserts it was started for request 112, returns a scan text as its result
 * and hands back the next activity request, which for a stand code is the stand popup with request
 * 113. showStand builds that popup and waits until its description is shown; addVisited presses
 * its add button and feeds the popup's result back to the inbox. The shared inbox field must be
 * set before any of these helpers runs.
 */
package pl.bramevex.myconf.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.BarcodeResultView;
import pl.bramevex.myconf.activities.ExternalSurveysActivity;
import pl.bramevex.myconf.activities.InboxSherlockFragmentActivity;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.model.Conference;

/** The scan menu item, the scanner's result for request 112 and the stand popup it opens. */
@RunWith(RobolectricTestRunner.class)
public class StandScanTest {

    /**
     * Set by each test before the helpers run; scan and addVisited both read it.
     */
    private InboxSherlockFragmentActivity inbox;

    private ShadowActivity.IntentForResult scan(String text) {
        RoboMenu menu = new RoboMenu(inbox);
        inbox.onCreateOptionsMenu(menu);
        // The item is taken from a freshly built menu, so it exists only if onCreateOptionsMenu
        // added it.
        inbox.onOptionsItemSelected(menu.findItem(R.id.menuScan));
        ShadowActivity.IntentForResult scanner = shadowOf(inbox).getNextStartedActivityForResult();
        assertEquals(112, scanner.requestCode);
        // The scanned text goes in the SCAN_RESULT extra of an OK result, as the scanner returns
        // it.
        shadowOf(inbox).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        // The inbox answers the scan result by starting another activity for result; that request
        // is returned for the caller to check.
        return shadowOf(inbox).getNextStartedActivityForResult();
    }

    private BarcodeResultView showStand(ShadowActivity.IntentForResult request) {
        assertEquals(113, request.requestCode);
        BarcodeResultView popup = Robolectric.buildActivity(BarcodeResultView.class, request.intent).setup().get();
        // The description may fill in asynchronously; its scroll view becomes visible once it is
        // shown, and only then is the popup returned.
        TestSupport.waitFor(() -> popup.findViewById(R.id.stand_description_scrollview).getVisibility() == View.VISIBLE);
        return popup;
    }

    private void addVisited(ShadowActivity.IntentForResult request) {
        BarcodeResultView popup = showStand(request);
        popup.findViewById(R.id.barcode_result_add_visited_button).performClick();
        // The add button both records the visit and finishes the popup with a result.
        assertTrue(popup.isFinishing());
        // The popup's own result code and intent are passed on unchanged, so the inbox's toast
        // depends only on what the popup returned.
        shadowOf(inbox).receiveResult(request.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    }

    @Test
    public void scannedStandIsShownAndSavedOnce() {
        Conference icu = TestSupport.downloadCongress(101);
        inbox = Robolectric.buildActivity(InboxSherlockFragmentActivity.class,
                new Intent().putExtra(MainDrawerActivity.congressKeyExtra, icu.getSequence())).setup().get();

        // The code carries congress 101 and stand 1 in tags; the stand id must reach the popup as
        // the stand_id extra.
        ShadowActivity.IntentForResult request = scan("<congressId>101</congressId><standId>1</standId>");
        assertEquals(1, request.intent.getIntExtra("stand_id", -1));
        BarcodeResultView popup = showStand(request);
        List<String> texts = TestSupport.texts(popup.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("MedTech"));
        assertTrue(texts.toString(), texts.toString().contains("MedTech presents devices at stand A1."));
        assertNotNull(((android.widget.ImageView) popup.findViewById(R.id.stand_description_logo)).getDrawable());

        // The same stand is added twice: the first time gives barcode_added, the second
        // barcode_already_added, so the visit is saved once.
        addVisited(request);
        assertEquals(inbox.getString(R.string.barcode_added), ShadowToast.getTextOfLatestToast());
        addVisited(scan("<congressId>101</congressId><standId>1</standId>"));
        assertEquals(inbox.getString(R.string.barcode_already_added), ShadowToast.getTextOfLatestToast());

        // an unknown stand
        BarcodeResultView unknown = showStand(scan("<congressId>101</congressId><standId>99</standId>"));
        assertTrue(TestSupport.texts(unknown.getWindow().getDecorView()).contains(inbox.getString(R.string.qr_undefined_stand_number)));

        // a code of another kind
        RoboMenu menu = new RoboMenu(inbox);
        inbox.onCreateOptionsMenu(menu);
        inbox.onOptionsItemSelected(menu.findItem(R.id.menuScan));
        ShadowActivity.IntentForResult scanner = shadowOf(inbox).getNextStartedActivityForResult();
        shadowOf(inbox).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://example.org"));
        assertEquals(inbox.getString(R.string.qr_unsupported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanItemOnlyWithACamera() {
        Conference icu = TestSupport.downloadCongress(101);
        Intent start = new Intent().putExtra(MainDrawerActivity.congressKeyExtra, icu.getSequence());
        ExternalSurveysActivity surveys = Robolectric.buildActivity(ExternalSurveysActivity.class, start).setup().get();
        RoboMenu noCamera = new RoboMenu(surveys);
        surveys.onCreateOptionsMenu(noCamera);
        // Without the camera feature the menu is built with no scan item.
        assertNull(noCamera.findItem(R.id.menuScan));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The feature is set before a new activity is built, so that activity's menu is made with
        // a camera present.
        surveys = Robolectric.buildActivity(ExternalSurveysActivity.class, start).setup().get();
        RoboMenu camera = new RoboMenu(surveys);
        surveys.onCreateOptionsMenu(camera);
        assertNotNull(camera.findItem(R.id.menuScan));
    }
}
