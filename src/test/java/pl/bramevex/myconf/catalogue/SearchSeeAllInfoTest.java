/*
 * Covers three screens reached from the congress manager. They are the search opened by the
 * floating button, a card's see-all list, and the Info dialog from a card's menu. The search tests
 * type queries, advance the main looper by 300 ms so the query goes out, and wait for the search
 * fragment's card to show the server's results. A recreated search activity must also show results
 * for its own new query. The Info test runs with native graphics, so the fetched banner and logo
 * have real pixels whose colours can be compared.
 */
package pl.bramevex.myconf.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.CongressManager;
import pl.bramevex.myconf.activities.CongressesSearch;
import pl.bramevex.myconf.activities.CongressesSeeAll;

/** Searching congresses by name, a card's "see all" and the card menu's Info. */
@RunWith(RobolectricTestRunner.class)
public class SearchSeeAllInfoTest {

    @Test
    public void searchFromTheFabFiltersThroughTheServer() {
        TestSupport.server();
        CongressManager manager = Robolectric.buildActivity(CongressManager.class).setup().get();
        manager.findViewById(R.id.fab).performClick();
        CongressesSearch search = TestSupport.startNext(manager);
        EditText field = search.findViewById(R.id.congresses_search_edit);

        field.setText("2027");
        // Advancing the main looper by 300 ms lets the posted search run. Without it, the field
        // change would not reach the server within the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<String> found = Cards.shown(search, "SEARCH_FRAGMENT_TAG");
        // "2027" matches the cardio and future congresses but not ICU.
        assertTrue(found.toString(), found.contains(Cards.CARDIO) && found.contains(Cards.FUTURE) && !found.contains(Cards.ICU));

        field.setText("intensive care");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The new results come from the server asynchronously. The test waits for ICU before it
        // checks that the cardio result from the last query is gone.
        TestSupport.waitFor(() -> TestSupport.texts(Cards.card(search, "SEARCH_FRAGMENT_TAG")).contains(Cards.ICU));
        assertFalse(Cards.shown(search, "SEARCH_FRAGMENT_TAG").contains(Cards.CARDIO));

        field.setText("  ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A blank query hides the results fragment as INVISIBLE, so it keeps its space, instead of
        // searching.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.search_fragment).getVisibility());
    }

    @Test
    public void seeAllListsTheWholeCard() {
        TestSupport.server();
        CongressManager manager = Robolectric.buildActivity(CongressManager.class).setup().get();
        // Waits for the bottom card to fill, so its see-all button is in place before it is
        // clicked.
        Cards.shown(manager, "BOTTOM_FRAGMENT_TAG");
        Cards.card(manager, "BOTTOM_FRAGMENT_TAG").findViewById(R.id.see_all_button).performClick();
        CongressesSeeAll all = TestSupport.startNext(manager);

        List<String> shown = Cards.shown(all, "SEE_ALL_FRAGMENT_TAG");
        // The see-all screen repeats the card's tab titles as well as its congress rows.
        assertTrue(shown.toString(), shown.contains("Past") && shown.contains("Downloaded") && shown.contains(Cards.NEURO));
        // Inside the see-all screen, the card's own see-all button is GONE, since there is no
        // further list to open.
        assertEquals(View.GONE, Cards.card(all, "SEE_ALL_FRAGMENT_TAG").findViewById(R.id.see_all_button).getVisibility());
    }

    /**
     * Returns the top-left pixel of a bitmap image, or 0 while the image holds no BitmapDrawable.
     * A wait on it therefore keeps polling until a loaded bitmap arrives.
     */
    static int colour(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardMenuInfoShowsTheCongress() {
        TestSupport.server();
        CongressManager manager = Robolectric.buildActivity(CongressManager.class).setup().get();
        View row = Cards.row(manager, "TOP_FRAGMENT_TAG", Cards.ICU);
        // The row's date text is read before Info opens, so the dialog can be checked for exactly
        // the same string.
        String date = ((android.widget.TextView) row.findViewById(R.id.congress_date)).getText().toString();
        row.findViewById(R.id.congress_menu).performClick();
        android.widget.ListView menu = Popups.latest(manager);
        // A congress that is not downloaded offers only Info and Download & start.
        assertEquals("[Info, Download & start]", Popups.titles(menu).toString());
        Popups.click(menu, "Info");
        // Idling the looper runs the pending fragment transaction, so the dialog is attached
        // before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment info = (DialogFragment) manager.getSupportFragmentManager().findFragmentByTag("info_dialog_fragment");
        assertNotNull(info);
        View view = info.getView();
        List<String> texts = TestSupport.texts(view);
        assertTrue(texts.toString(), texts.contains(Cards.ICU) && texts.contains(date) && texts.contains("Krakow, Poland"));
        // the banner and icon that the catalogue names, fetched from the server (stubs/data/img)
        ImageView banner = view.findViewById(R.id.congress_banner_image);
        ImageView logo = view.findViewById(R.id.congress_logo_image);
        // Both images arrive asynchronously. The wait passes only when each one shows its expected
        // first-pixel colour, not just some drawable.
        TestSupport.waitFor(() -> colour(banner) == 0xff6a1b9a && colour(logo) == 0xff00897b);
    }

    @Test
    public void afterARotationANewSearchShowsItsOwnResults() {
        TestSupport.server();
        org.robolectric.android.controller.ActivityController<CongressesSearch> controller =
                Robolectric.buildActivity(CongressesSearch.class).setup();
        ((EditText) controller.get().findViewById(R.id.congresses_search_edit)).setText("2027");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestSupport.waitFor(() -> Cards.shown(controller.get(), "SEARCH_FRAGMENT_TAG").contains(Cards.CARDIO));

        // recreate replaces the activity as a rotation would. The fresh instance must show results
        // for its own query, not for the one kept from before.
        CongressesSearch turned = controller.recreate().get();
        ((EditText) turned.findViewById(R.id.congresses_search_edit)).setText("intensive care");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestSupport.waitFor(() -> TestSupport.texts(Cards.card(turned, "SEARCH_FRAGMENT_TAG")).contains(Cards.ICU));
        // The new query's results must replace the old ones, so no "2027" match may remain.
        assertFalse(Cards.shown(turned, "SEARCH_FRAGMENT_TAG").contains(Cards.CARDIO));
    }
}
