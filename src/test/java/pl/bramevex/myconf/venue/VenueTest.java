/*
 * Exercises the venue screen under Robolectric through its tabs: venue info with the plans dialog
 * and its stand areas, hotels, other entries, and a rebuild from saved state. Every test enters
 * through open(), and content that appears later is awaited with TestSupport.waitFor. Plan dialogs
 * are looked up by tag in the child fragment manager of the activity's first fragment. tap() turns
 * a fraction of the plan picture into a real touch, and links are checked through the ACTION_VIEW
 * intents that the shadow activity records.
 */
package pl.bramevex.myconf.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.VenueSherlockFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class VenueTest {

    /**
     * Calls TestSupport.downloadCongress(101) before building, then builds the activity with extra
     * listElemId 2 and runs it through setup(), so it is resumed and visible on return.
     */
    private VenueSherlockFragmentActivity open() {
        TestSupport.downloadCongress(101);
        return Robolectric.buildActivity(VenueSherlockFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VenueSherlockFragmentActivity.class)
                        .putExtra("listElemId", 2)).setup().get();
    }

    /** The list of the tab once the tab's fragment shows it with the given number of rows. */
    private static ListView shownList(VenueSherlockFragmentActivity activity, int id, int rows) {
        // The view is looked up again on each poll, as the tab's fragment may not have created it
        // yet. getChildCount counts only laid-out rows, so rows must match exactly.
        TestSupport.waitFor(() -> {
            ListView list = activity.findViewById(id);
            return list != null && list.getVisibility() == View.VISIBLE && list.getChildCount() == rows;
        });
        return activity.findViewById(id);
    }

    private static String browsed(VenueSherlockFragmentActivity activity) {
        // The click may start the activity later, so the intent is awaited first.
        // getNextStartedActivity then removes it, so two calls in a row see two clicks in order.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static View tab(VenueSherlockFragmentActivity activity) {
        return activity.findViewById(android.R.id.tabcontent);
    }

    @Test
    public void venueInfoPlansAndStandAreas() {
        VenueSherlockFragmentActivity activity = open();
        TestSupport.waitFor(() -> TestSupport.texts(tab(activity)).contains("ICE Krakow Congress Centre"));
        WebView description = activity.findViewById(R.id.venue_info_description);
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("ul. Marii Konopnickiej 17"));
        activity.findViewById(R.id.venue_info_maps).performClick();
        // This is read right after the click with no wait, so it passes only if the click itself
        // starts the maps intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        View plansButton = activity.findViewById(R.id.venue_info_plans);
        assertTrue(plansButton.isEnabled());
        plansButton.performClick();
        FragmentManager dialogs = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        TestSupport.waitFor(() -> dialogs.findFragmentByTag("VenueMapsFragment") != null);
        DialogFragment plans = (DialogFragment) dialogs.findFragmentByTag("VenueMapsFragment");
        View plansView = plans.getView();
        TestSupport.waitFor(() -> plansView.findViewById(R.id.venue_plans_gallery).getVisibility() == View.VISIBLE);
        Spinner spinner = plansView.findViewById(R.id.venue_plans_gallery);
        // There are two plans: index 0 is the ground floor checked here, and index 1 is the first
        // floor that the next test selects.
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Ground floor: exhibition hall", TestSupport.texts(spinner).get(0));

        // a tap on stand A2 (stand 2 of exhibition 1: rectangle 70,10-120,50 of the 200x150 plan) lists it
        ImageView plan = plansView.findViewById(R.id.venue_plans_wv);
        // Worked example: A2's centre is ((70+120)/2, (10+50)/2) = (95, 30) of 200x150, so the
        // fractions passed are 0.475 and 0.2.
        tap(plan, 95f / 200, 30f / 150);
        TestSupport.waitFor(() -> dialogs.findFragmentByTag("DialogStands") != null);
        DialogFragment stands = (DialogFragment) dialogs.findFragmentByTag("DialogStands");
        ListView standList = stands.getView().findViewById(R.id.selected_stand_lv);
        // The adapter holds exactly one stand for that point; its row is then awaited before its
        // text is read.
        assertEquals(1, standList.getAdapter().getCount());
        TestSupport.waitFor(() -> standList.getChildCount() == 1);
        assertEquals("A2", TestSupport.texts(standList).get(0));

        // picking it opens the stand popup
        standList.performItemClick(standList.getChildAt(0), 0, 0);
        TestSupport.waitFor(() -> dialogs.findFragmentByTag("DialogStandDescription") != null);
        DialogFragment stand = (DialogFragment) dialogs.findFragmentByTag("DialogStandDescription");
        // The popup's text arrives later, so a line ending in the exhibitor's name is awaited
        // before the description line is checked.
        TestSupport.waitFor(() -> TestSupport.texts(stand.getView()).stream().anyMatch(t -> t.endsWith("CareSoft")));
        assertTrue(TestSupport.texts(stand.getView()).stream().anyMatch(t -> t.startsWith("CareSoft presents software at stand A2.")));
    }

    @Test
    public void planTapsHitTheAreasOfTheSelectedPlanOnly() {
        VenueSherlockFragmentActivity activity = open();
        TestSupport.waitFor(() -> activity.findViewById(R.id.venue_info_plans).isEnabled());
        activity.findViewById(R.id.venue_info_plans).performClick();
        FragmentManager dialogs = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        // Both the dialog and its visible gallery must exist before the plan view is used.
        TestSupport.waitFor(() -> dialogs.findFragmentByTag("VenueMapsFragment") != null
                && ((DialogFragment) dialogs.findFragmentByTag("VenueMapsFragment")).getView()
                .findViewById(R.id.venue_plans_gallery).getVisibility() == View.VISIBLE);
        View plansView = ((DialogFragment) dialogs.findFragmentByTag("VenueMapsFragment")).getView();
        ImageView plan = plansView.findViewById(R.id.venue_plans_wv);

        tap(plan, 190f / 200, 140f / 150); // outside every area: nothing opens
        // tap() has already idled the main looper past the double-tap timeout, so a dialog opened
        // by the tap would be added by now.
        assertEquals(null, dialogs.findFragmentByTag("DialogStands"));
        tap(plan, 70f / 200, 100f / 150); // the second rectangle of stand A4
        // Worked example: 70/200 = 0.35 and 100/150 ≈ 0.667 of the ground floor plan. standsListed
        // closes the dialog again, so the next tap's lookup finds a new one.
        assertEquals("[A4]", standsListed(dialogs).toString());

        // on the first floor plan the same kind of tap hits that plan's areas (B3: two circles)
        android.graphics.drawable.Drawable groundFloor = plan.getDrawable();
        ((Spinner) plansView.findViewById(R.id.venue_plans_gallery)).setSelection(1);
        // The old drawable is kept only to tell when selecting index 1 has swapped the picture,
        // since tap() maps through whatever drawable is shown.
        TestSupport.waitFor(() -> plan.getDrawable() != groundFloor);
        tap(plan, 150f / 200, 110f / 150);
        assertEquals("[B3]", standsListed(dialogs).toString());
    }

    /** The stands the plan tap listed, its dialog then closed again. */
    private static List<String> standsListed(FragmentManager dialogs) {
        TestSupport.waitFor(() -> dialogs.findFragmentByTag("DialogStands") != null);
        DialogFragment stands = (DialogFragment) dialogs.findFragmentByTag("DialogStands");
        ListView list = stands.getView().findViewById(R.id.selected_stand_lv);
        // Waits until every adapter row is laid out, so texts sees all the listed stands.
        TestSupport.waitFor(() -> list.getChildCount() == list.getAdapter().getCount());
        List<String> shown = TestSupport.texts(list);
        stands.dismiss();
        // The dialog must be gone before returning, or the next call's lookup by tag could find
        // this dismissed one.
        TestSupport.waitFor(() -> dialogs.findFragmentByTag("DialogStands") == null);
        return shown;
    }

    /** Touches the plan image where the given fraction of the picture is drawn, as a finger would. */
    private static void tap(ImageView plan, float fx, float fy) {
        // Maps the drawable's bounds through the image matrix to find where the picture is drawn
        // inside the padding. For example, if the 200x150 picture is drawn as 400x300 at left 0,
        // top 50, then 0.475 gives x = paddingLeft + 190 and 0.2 gives y = paddingTop + 110.
        RectF rect = new RectF(0, 0, plan.getDrawable().getIntrinsicWidth(), plan.getDrawable().getIntrinsicHeight());
        plan.getImageMatrix().mapRect(rect);
        float x = plan.getPaddingLeft() + rect.left + fx * rect.width();
        float y = plan.getPaddingTop() + rect.top + fy * rect.height();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a single tap with no movement.
        plan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A GestureDetector confirms a single tap only after the double-tap timeout passes with no
        // second touch, so the main looper is run 100 ms past it for the tap to be reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    @Test
    public void hotelsTab() {
        VenueSherlockFragmentActivity activity = open();
        ActionBar bar = activity.getSupportActionBar();
        // Tabs are added later, so all three are awaited. Index 2 is the hotels tab, as its label
        // shows.
        TestSupport.waitFor(() -> bar.getTabCount() == 3);
        assertEquals(activity.getString(R.string.venue_tabs_view_hotels), bar.getTabAt(2).getText());
        bar.getTabAt(2).select();
        ListView hotels = shownList(activity, R.id.venuehotelslist, 2);
        View bristol = hotels.getChildAt(0);
        List<String> texts = TestSupport.texts(bristol);
        assertEquals("Hotel Bristol Krakow", texts.get(0));
        assertTrue(texts.toString(), texts.get(1).startsWith("4-star hotel"));
        bristol.findViewById(R.id.venu_extra_info_link).performClick();
        assertEquals("http://localhost/hotels/bristol", browsed(activity));
        bristol.findViewById(R.id.venu_extra_info_map).performClick();
        // The map query is the entry's name with spaces as plus signs: "Hotel Bristol Krakow"
        // gives q=Hotel+Bristol+Krakow.
        assertEquals("http://localhost/maps?q=Hotel+Bristol+Krakow", browsed(activity));
        assertEquals(View.GONE, hotels.getChildAt(1).findViewById(R.id.venu_extra_info_map).getVisibility());
    }

    @Test
    public void otherTabOpensTheEntriesOfAKind() {
        VenueSherlockFragmentActivity activity = open();
        activity.getSupportActionBar().getTabAt(1).select();
        ListView kinds = shownList(activity, R.id.venueotherlist, 3);
        assertEquals("[Restaurants, Transport, Practical information]", TestSupport.texts(kinds).toString());
        kinds.performItemClick(kinds.getChildAt(0), 0, 0);
        // Clicking the first kind, Restaurants, shows that kind's entries, here two of them.
        ListView entries = shownList(activity, R.id.venueotherparticularlist, 2);
        View wawel = entries.getChildAt(0);
        assertEquals("Restauracja Wawel", TestSupport.texts(wawel).get(0));
        wawel.findViewById(R.id.venu_extra_info_link).performClick();
        assertEquals("http://localhost/restaurants/wawel", shadowOf(activity).getNextStartedActivity().getDataString());
        wawel.findViewById(R.id.venu_extra_info_map).performClick();
        assertEquals("http://localhost/maps?q=Restauracja+Wawel", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void restoredOnTheHotelsTabBeforeItIsBackTheScreenStillOpens() {
        // open() builds an activity as well; only its intent, carrying listElemId 2, is reused for
        // this controller.
        org.robolectric.android.controller.ActivityController<VenueSherlockFragmentActivity> before =
                Robolectric.buildActivity(VenueSherlockFragmentActivity.class, open().getIntent()).setup();
        ActionBar bar = before.get().getSupportActionBar();
        TestSupport.waitFor(() -> bar.getTabCount() == 3);
        bar.getTabAt(2).select();
        android.os.Bundle saved = new android.os.Bundle();
        before.saveInstanceState(saved);
        // setup(saved) passes the bundle, taken with the hotels tab selected, to creation, so the
        // screen takes the restore path.
        VenueSherlockFragmentActivity restored = Robolectric.buildActivity(VenueSherlockFragmentActivity.class,
                before.get().getIntent()).setup(saved).get();
        TestSupport.waitFor(() -> restored.getSupportActionBar().getTabCount() == 3);
    }
}
