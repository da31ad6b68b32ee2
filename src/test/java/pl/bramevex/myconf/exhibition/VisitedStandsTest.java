/*
 * Ticks ICU Start and MedTech in the stands list and opens the third tab. The visited list should
 * show both stands grouped by exhibition, and tapping ICU Start opens its detail with the start-up
 * name line.
 */
package pl.bramevex.myconf.exhibition;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.ExhibitionSherlockFragmentActivity;

/** The Visited tab lists the stands ticked in the Stands tab, grouped; a tap opens the stand. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class VisitedStandsTest {

    @Test
    public void visitedTabListsTickedStandsAndOpensOne() {
        ExhibitionSherlockFragmentActivity activity = Exhibition.open();
        TestSupport.waitFor(() -> activity.findViewById(R.id.standslist) != null
                && Exhibition.row(activity.findViewById(R.id.standslist), R.id.stand_list_name, "ICU Start") != null);
        ExpandableListView stands = activity.findViewById(R.id.standslist);
        // The stands are ticked in reverse of their list order, yet the visited list below orders
        // them by group.
        Exhibition.row(stands, R.id.stand_list_name, "ICU Start").findViewById(R.id.stand_add_button).performClick();
        Exhibition.row(stands, R.id.stand_list_name, "MedTech").findViewById(R.id.stand_add_button).performClick();

        activity.getSupportActionBar().getTabAt(2).select();
        TestSupport.waitFor(() -> activity.findViewById(R.id.visited_stands_list) != null
                && ((ExpandableListView) activity.findViewById(R.id.visited_stands_list)).getChildCount() == 4);
        ExpandableListView visited = activity.findViewById(R.id.visited_stands_list);
        // The groups come in order with their stands under them, and each stand adds its number
        // and then its name.
        assertEquals(List.of("Industry Exhibition", "A1", "MedTech", "Research & Start-up Area", "B2", "ICU Start"),
                TestSupport.texts(visited));

        View row = Exhibition.row(visited, R.id.visited_stand_name, "ICU Start");
        // The tap goes through the visited list's own item click, with the row's position.
        visited.performItemClick(row, visited.getPositionForView(row), row.getId());
        TestSupport.waitFor(() -> activity.findViewById(R.id.new_stand_description_name) != null
                && activity.findViewById(R.id.new_stand_description_name).getVisibility() == View.VISIBLE);
        assertEquals("Start-up: ICU Start", ((TextView) activity.findViewById(R.id.new_stand_description_name)).getText().toString());
    }
}
