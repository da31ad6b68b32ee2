/*
 * Uses the wide 1000dp layout, where the stands and visited lists are on screen together without
 * tabs. Ticking CareSoft stores stand id 2 under exhibition 101 through AgendaDao and lists it as
 * visited; unticking clears the store and shows the empty view. A stand saved straight into
 * AgendaDao appears checked after Show all reloads. The second test saves state in the wide
 * layout, then rebuilds the screen at 600dp and expects three tabs with the stands on tab 1.
 */
package pl.bramevex.myconf.exhibition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.ExhibitionSherlockFragmentActivity;
import pl.bramevex.myconf.planner.data.AgendaDao;

/** The stands pane lists the stands grouped; the visited checkbox fills the Visited pane; Show all reloads; turned to tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h700dp")
public class StandsTest {

    @Test
    public void visitedCheckboxFillsVisitedPaneAndShowAllReloads() {
        ExhibitionSherlockFragmentActivity activity = Exhibition.open();
        // In the wide layout both lists exist as soon as the activity is set up, so no tab has to
        // be selected first.
        ExpandableListView stands = activity.findViewById(R.id.standslist);
        ExpandableListView visited = activity.findViewById(R.id.visited_stands_list);
        TestSupport.waitFor(() -> Exhibition.row(stands, R.id.stand_list_name, "CareSoft") != null);

        List<String> shown = TestSupport.texts(stands);
        assertEquals("Industry Exhibition", shown.get(0));
        // After the group header, each stand adds its number and then its name: A1 MedTech, A2
        // CareSoft.
        assertEquals(List.of("A1", "MedTech", "A2", "CareSoft"), shown.subList(1, 5));
        View row = Exhibition.row(stands, R.id.stand_list_name, "CareSoft");
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.stand_list_logo)).getDrawable());

        CheckBox visit = row.findViewById(R.id.stand_add_button);
        assertFalse(visit.isChecked());
        visit.performClick();
        assertTrue(visit.isChecked());
        // Here CareSoft is stand 2, and one tick stores exactly that id.
        assertArrayEquals(new Integer[]{2}, AgendaDao.getStandIds(101, RuntimeEnvironment.getApplication()));
        TestSupport.waitFor(() -> Exhibition.row(visited, R.id.visited_stand_name, "CareSoft") != null);

        visit.performClick();
        assertFalse(visit.isChecked());
        // Unticking removes the id, leaving an empty array rather than null.
        assertEquals(0, AgendaDao.getStandIds(101, RuntimeEnvironment.getApplication()).length);
        TestSupport.waitFor(() -> activity.findViewById(R.id.visited_stands_empty).getVisibility() == View.VISIBLE);

        // a stand visited elsewhere (a scanned code) shows checked once Show all reloads the list
        AgendaDao.saveStand(101, 1, RuntimeEnvironment.getApplication());
        // Show all reloads from the store, so the stand 1 (MedTech) written directly above shows
        // checked.
        activity.findViewById(R.id.exhibition_stands_show_all).performClick();
        TestSupport.waitFor(() -> ((CheckBox) Exhibition.row(stands, R.id.stand_list_name, "MedTech")
                .findViewById(R.id.stand_add_button)).isChecked());
    }

    @Test
    public void turnedFromTheWideLayoutToTabsTheScreenStartsOnItsTabs() {
        // The opened activity is used only for its intent.
        android.content.Intent drawer = Exhibition.open().getIntent();
        android.os.Bundle saved = new android.os.Bundle();
        // A separate activity built from that intent saves its state while the wide qualifiers are
        // in force.
        org.robolectric.Robolectric.buildActivity(ExhibitionSherlockFragmentActivity.class, drawer).setup().saveInstanceState(saved);
        // The new qualifiers apply to activities built after this call, so the restore below runs
        // in the narrower, tabbed configuration.
        RuntimeEnvironment.setQualifiers("w600dp-h700dp");
        ExhibitionSherlockFragmentActivity tabs = org.robolectric.Robolectric.buildActivity(
                ExhibitionSherlockFragmentActivity.class, drawer).setup(saved).get();
        assertEquals(3, tabs.getSupportActionBar().getTabCount());
        // Tab 1 is the one that holds the stands list.
        tabs.getSupportActionBar().getTabAt(1).select();
        TestSupport.waitFor(() -> tabs.findViewById(R.id.standslist) != null
                && Exhibition.row(tabs.findViewById(R.id.standslist), R.id.stand_list_name, "CareSoft") != null);
    }
}
