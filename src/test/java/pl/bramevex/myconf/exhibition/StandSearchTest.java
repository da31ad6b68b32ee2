/*
 * Opens the search popup from the stands screen and checks that its two autocompletes offer every
 * stand name and every stand number, sorted. It then searches for "care", which leaves only
 * CareSoft under its group. Reopening the popup and pressing back restores the full list. The
 * items helper turns an adapter's entries into strings so they can be compared with lists.
 */
package pl.bramevex.myconf.exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.ExhibitionSearchCategories;
import pl.bramevex.myconf.activities.ExhibitionSherlockFragmentActivity;

/** The search popup suggests stand names and numbers; Search filters the stands list, back restores it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class StandSearchTest {

    @Test
    public void searchFiltersStandsAndBackRestoresThem() {
        ExhibitionSherlockFragmentActivity activity = Exhibition.open();
        TestSupport.waitFor(() -> activity.findViewById(R.id.standslist) != null
                && Exhibition.row(activity.findViewById(R.id.standslist), R.id.stand_list_name, "CareSoft") != null);
        ExpandableListView stands = activity.findViewById(R.id.standslist);

        activity.findViewById(R.id.exhibition_search_button).performClick();
        ExhibitionSearchCategories search = TestSupport.startNext(activity);
        AutoCompleteTextView name = search.findViewById(R.id.exhibition_search_edit_cat_stand_name);
        AutoCompleteTextView number = search.findViewById(R.id.exhibition_search_edit_cat_stand_no);
        // The suggestion adapters are set after the popup starts, so the test waits for both
        // before reading them.
        TestSupport.waitFor(() -> name.getAdapter() != null && number.getAdapter() != null);
        assertEquals(List.of("BioLab", "CareSoft", "ICU Start", "Jagiellonian ICU Research Group", "MedTech",
                "Simulation Centre Krakow", "VentiLife"), items(name.getAdapter()));
        assertEquals(List.of("A1", "A2", "A3", "A4", "B1", "B2", "B3"), items(number.getAdapter()));

        // Lower-case "care" still finds "CareSoft", and it is the only stand kept.
        name.setText("care");
        search.findViewById(R.id.exhibition_search_cat_button).performClick();
        TestSupport.waitFor(() -> Exhibition.row(stands, R.id.stand_list_name, "MedTech") == null
                && Exhibition.row(stands, R.id.stand_list_name, "CareSoft") != null);
        // The filtered list flattens to its group header, then the stand's number and name.
        assertEquals(List.of("Industry Exhibition", "A2", "CareSoft"), TestSupport.texts(stands));

        activity.findViewById(R.id.exhibition_search_button).performClick();
        ExhibitionSearchCategories again = TestSupport.startNext(activity);
        // Back on a fresh popup, without searching, brings all stands back; the return of
        // Simulation Centre Krakow is the sign.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.waitFor(() -> Exhibition.row(stands, R.id.stand_list_name, "Simulation Centre Krakow") != null);
        assertNotNull(Exhibition.row(stands, R.id.stand_list_name, "MedTech"));
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf works for any item type and gives "null" for a null item instead of
            // throwing.
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }
}
