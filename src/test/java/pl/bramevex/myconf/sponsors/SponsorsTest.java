/*
 * Drives the sponsors screen under Robolectric from start to finish. It calls
 * TestSupport.downloadCongress(101), builds the activity with extra listElemId 6, and then checks
 * the drawer, the detail pane's placeholder and the grouped sponsor list. It then clicks a sponsor
 * and checks the detail pane, the description web view and the intent started by the web page
 * button. Every check on content that appears later is gated by TestSupport.waitFor, and
 * TestSupport.texts gathers the texts found under a view.
 */
package pl.bramevex.myconf.sponsors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.SponsorsSherlockFragmentActivity;

/**
 * The h2000dp qualifier gives a very tall screen, so the list lays out enough rows for getChildAt
 * and texts to reach past the first group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SponsorsTest {

    @Test
    public void listsSponsorsByGroupAndShowsTheChosenOne() {
        TestSupport.downloadCongress(101);
        SponsorsSherlockFragmentActivity activity = Robolectric.buildActivity(SponsorsSherlockFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SponsorsSherlockFragmentActivity.class)
                        .putExtra("listElemId", 6)).setup().get();
        assertTrue(TestSupport.texts(activity.findViewById(R.id.left_drawer)).contains("Partners"));
        View detailPane = activity.findViewById(R.id.sponsors_detail_fragment);
        TestSupport.waitFor(() -> TestSupport.texts(detailPane).contains("Select sponsor from the left panel"));

        ExpandableListView list = activity.findViewById(R.id.sponsorsexpandablelist);
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 3);
        List<String> shown = TestSupport.texts(list);
        // sponsored items first, then the categories, each group expanded
        assertEquals(shown.toString(), "Coffee breaks", shown.get(0));
        assertEquals(shown.toString(), "MedTech", shown.get(1));
        assertEquals(shown.toString(), "COFFEE BREAKS ON DAY 1", shown.get(2));
        assertTrue(shown.toString(), shown.contains("Platinum sponsors") && shown.contains("MAIN PARTNER OF ICU 2019"));
        assertEquals(1f, ((ImageView) list.getChildAt(1).findViewById(R.id.spons_list_icon)).getAlpha(), 0f);

        // With group 0 expanded, its header is flat position 0 and child (0,0) is flat 1. As the
        // list starts at position 0, flat 1 is also getChildAt(1), the MedTech row whose icon
        // alpha is checked above.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(list.getChildAt(flat), flat, 0);
        TestSupport.waitFor(() -> TestSupport.texts(detailPane).contains("MedTech Sp. z o.o."));
        List<String> detail = TestSupport.texts(detailPane);
        assertTrue(detail.toString(), detail.contains("Platinum sponsor"));
        assertTrue(detail.toString(), detail.stream().anyMatch(t -> t.startsWith("Additional info:") && t.contains("Booth")));
        assertTrue(detail.toString(), detail.stream().anyMatch(t -> t.startsWith("Contact:") && t.contains("Nina Sikora")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sponsor_description_logo).getVisibility());
        WebView description = activity.findViewById(R.id.sponsor_description);
        // Only content handed to the web view through loadDataWithBaseURL is seen by this check.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("develops products for intensive"));

        activity.findViewById(R.id.sponsor_webpage_btn).performClick();
        // Takes the intent the click started off the shadow's record of started activities.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/sponsors/medtech", browser.getDataString());
    }
}
