/*
 * Drives the congress manager screen under Robolectric and checks its three cards, each looked up
 * by its fragment tag, against the catalogue that TestSupport serves. The first test starts with
 * congress 101 already downloaded, then checks the card contents, switches the bottom card's
 * filter tab and pulls to refresh. The second test reads the hint texts shown on an empty tab and
 * when every connection is refused. The third scrolls the past card to its end so that a second
 * page loads. The static pull helper fakes a drag gesture and then runs the refresh listener
 * itself, so every caller asserts on a refresh that has finished.
 */
package pl.bramevex.myconf.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.CongressManager;

/** The congress list's cards, their filter tabs, pull to refresh and the card hints. */
@RunWith(RobolectricTestRunner.class)
public class CongressListTest {

    @Test
    public void cardsFillFromTheCatalogueAndTabsSwitchTheList() {
        // The download runs before the activity is built, so the screen already finds congress 101
        // stored. The top card's status switcher and the Downloaded tab both depend on that.
        TestSupport.downloadCongress(101);
        CongressManager manager = Robolectric.buildActivity(CongressManager.class).setup().get();

        assertTrue(Cards.shown(manager, "TOP_FRAGMENT_TAG").contains(Cards.ICU));
        List<String> upcoming = Cards.shown(manager, "MIDDLE_FRAGMENT_TAG");
        // The cardio congress must come before the future one in the upcoming card. indexOf
        // returns -1 for a missing entry, so the first check fails on absence before the order is
        // compared.
        assertTrue(upcoming.toString(), upcoming.indexOf(Cards.CARDIO) >= 0 && upcoming.indexOf(Cards.CARDIO) < upcoming.indexOf(Cards.FUTURE));
        List<String> past = Cards.shown(manager, "BOTTOM_FRAGMENT_TAG");
        assertTrue(past.containsAll(Collections.singletonList(Cards.NEURO)) && !past.contains(Cards.ICU));
        assertEquals(View.VISIBLE, Cards.row(manager, "TOP_FRAGMENT_TAG", Cards.ICU)
                .findViewById(R.id.congress_status_switcher).getVisibility());

        // The filter tabs sit inside the bottom card's own view, so they are found from that card
        // and not from the activity.
        ViewGroup tabs = Cards.card(manager, "BOTTOM_FRAGMENT_TAG").findViewById(R.id.congresses_filters);
        assertEquals("[Past, Downloaded]", TestSupport.texts(tabs).toString());
        // Child 1 is the Downloaded tab, because the text check above fixed the order as Past,
        // then Downloaded.
        tabs.getChildAt(1).performClick();
        assertTrue(tabs.getChildAt(1).isActivated() && !tabs.getChildAt(0).isActivated());
        // Switching the tab reloads the list asynchronously. The test waits for the downloaded
        // congress to appear before it checks that the past-only congress is gone.
        TestSupport.waitFor(() -> TestSupport.texts(Cards.card(manager, "BOTTOM_FRAGMENT_TAG")).contains(Cards.ICU));
        assertFalse(Cards.shown(manager, "BOTTOM_FRAGMENT_TAG").contains(Cards.NEURO));

        pull(manager.findViewById(R.id.content_congress_manager));
        // Right after the refresh the top card shows its loading progress bar. Both cards still
        // list the downloaded congress meanwhile.
        assertEquals(View.VISIBLE, Cards.card(manager, "TOP_FRAGMENT_TAG").findViewById(R.id.congresses_loading_progressbar).getVisibility());
        assertTrue(Cards.shown(manager, "TOP_FRAGMENT_TAG").contains(Cards.ICU));
        assertTrue(Cards.shown(manager, "BOTTOM_FRAGMENT_TAG").contains(Cards.ICU));
    }

    @Test
    public void cardsHintWhenEmptyOrWhenTheServerFails() {
        // No congress is downloaded in this test, so the Downloaded tab has nothing to list and
        // must show the empty hint.
        TestSupport.server();
        CongressManager manager = Robolectric.buildActivity(CongressManager.class).setup().get();
        // The result is ignored; the call only waits until the bottom card is filled, so its tabs
        // exist before they are clicked.
        Cards.shown(manager, "BOTTOM_FRAGMENT_TAG");
        ViewGroup tabs = Cards.card(manager, "BOTTOM_FRAGMENT_TAG").findViewById(R.id.congresses_filters);
        tabs.getChildAt(1).performClick();
        assertEquals("No congresses to show.", Cards.hint(manager, "BOTTOM_FRAGMENT_TAG"));
        // The bottom card stays visible even when its list is empty, so the hint stays readable.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.bottom_card_view).getVisibility());

        TestSupport.withConnectionsRefused(() -> { // the network drops: every connection is refused
            pull(manager.findViewById(R.id.content_congress_manager));
            // A refresh that cannot reach the server replaces the lists of both the top and the
            // middle card with the same failure hint.
            assertEquals("The list of congresses could not be loaded.", Cards.hint(manager, "TOP_FRAGMENT_TAG"));
            assertEquals("The list of congresses could not be loaded.", Cards.hint(manager, "MIDDLE_FRAGMENT_TAG"));
        });
    }

    @Test
    public void pastCardLoadsItsNextPageWhenScrolledToTheEnd() {
        TestSupport.server();
        CongressManager manager = Robolectric.buildActivity(CongressManager.class).setup().get();
        assertTrue(Cards.shown(manager, "BOTTOM_FRAGMENT_TAG").contains(Cards.NEURO));
        RecyclerView past = Cards.card(manager, "BOTTOM_FRAGMENT_TAG").findViewById(R.id.congresses_recyclerview);
        assertEquals(11, past.getAdapter().getItemCount()); // a page of 10 and the row waiting for more
        // View type 1 marks the trailing load-more row at position 10. Once the next page arrives,
        // that position holds an ordinary congress row of type 0.
        assertEquals(1, past.getAdapter().getItemViewType(10));

        // A horizontal scroll far past the end starts loading the next page. The second scroll
        // brings the new rows into view, so their text can be found.
        past.scrollBy(100000, 0);
        TestSupport.waitFor(() -> past.getAdapter().getItemViewType(10) == 0);
        past.scrollBy(100000, 0);
        TestSupport.waitFor(() -> TestSupport.texts(past).contains("Pediatrics Forum 2016"));
        // The count is 11 again, but position 10 is now a congress row of type 0. So no load-more
        // row follows the second page.
        assertEquals(11, past.getAdapter().getItemCount());
    }

    /** A finger drags the list down from its top and lets go. */
    static void pull(SwipeRefreshLayout layout) {
        // Every event shares the down time t, and each event time is an offset from it. The moves
        // run y = 40, 100, … 1000 (17 steps) at t+4 up to t+100, and the up event at t+120 comes
        // after all of them.
        long t = SystemClock.uptimeMillis();
        // All touches run down the horizontal middle of the layout, so only vertical movement
        // counts as the drag.
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 1000, 0));
        // The layout must be refreshing here, which shows that the drag passed the layout's pull
        // threshold.
        assertTrue(layout.isRefreshing());
        // the spinner's animation, which only a real screen plays, ends by calling the refresh listener
        org.robolectric.util.ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        // Once the listener has run, the screen's refresh handling has cleared the refreshing flag
        // again.
        assertFalse(layout.isRefreshing());
    }
}
