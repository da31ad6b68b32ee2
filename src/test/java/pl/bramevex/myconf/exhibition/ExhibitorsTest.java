/*
 * Selecting the first action-bar tab of the exhibition screen should fill the exhibitions list
 * with two rows. The test then reads the texts of those rows in order and counts the pictures in
 * the first row. It also checks that the venue map button is visible.
 */
package pl.bramevex.myconf.exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.ExhibitionSherlockFragmentActivity;

/** The Info tab lists the exhibitors with name, description and pictures, and offers the venue map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class ExhibitorsTest {

    @Test
    public void infoTabShowsExhibitorsAndVenueMapButton() {
        ExhibitionSherlockFragmentActivity activity = Exhibition.open();
        activity.getSupportActionBar().getTabAt(0).select();
        // Both checks are needed: the list view is absent until the tab's content is inflated, and
        // its rows appear only after that.
        TestSupport.waitFor(() -> activity.findViewById(R.id.exhibitionslist) != null
                && ((ListView) activity.findViewById(R.id.exhibitionslist)).getChildCount() == 2);
        ListView list = activity.findViewById(R.id.exhibitionslist);

        // The texts are flattened across rows, so indexes 0 and 1 are the first row's name and
        // description and index 2 is the second row's name.
        List<String> texts = TestSupport.texts(list);
        assertEquals("INDUSTRY EXHIBITION", texts.get(0));
        assertTrue(texts.get(1).startsWith("Devices, drugs and software for intensive care."));
        assertEquals("RESEARCH & START-UP AREA", texts.get(2));
        // The picture strip is looked up inside the first row only; it holds two images.
        ViewGroup pictures = list.getChildAt(0).findViewById(R.id.exhibition_linearlayout);
        assertEquals(2, pictures.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exhibition_venue_map_button).getVisibility());
    }
}
