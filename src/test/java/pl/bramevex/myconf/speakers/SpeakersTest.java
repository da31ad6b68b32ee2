/*
 * Checks the speakers list: rows sorted by name with affiliation and icon, the roles legend opened
 * from a row's icon, and the action bar filter. The filter needs three characters, narrows the
 * list by name and brings back the full list when collapsed. menuView walks the window's view tree
 * to reach the ActionMenuView, because the filter item is taken from that view's menu.
 */
package pl.bramevex.myconf.speakers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.SpeakersSherlockFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class SpeakersTest {

    @Test
    public void listsSpeakersByNameFiltersAndShowsRoles() {
        TestSupport.downloadCongress(101);
        SpeakersSherlockFragmentActivity activity = Robolectric.buildActivity(SpeakersSherlockFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpeakersSherlockFragmentActivity.class)
                        .putExtra("listElemId", 5)).setup().get();
        // The drawer must include the speakers entry among its texts.
        assertTrue(TestSupport.texts(activity.findViewById(R.id.left_drawer))
                .contains(activity.getString(R.string.agenda_tabs_view_button_speakers)));
        ListView list = activity.findViewById(R.id.speakerslist);
        // More than one child means rows are laid out on screen, not only that the adapter is
        // filled.
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 1);

        assertEquals(12, list.getAdapter().getCount());
        List<String> first = TestSupport.texts(list.getChildAt(0));
        assertEquals("David Brown", first.get(0));
        assertTrue(first.toString(), first.contains("Royal Infirmary of Edinburgh, Edinburgh"));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.speaker_list_icon)).getDrawable());
        // The second row confirms that people are ordered by name.
        assertEquals("Ewa Kaminska", TestSupport.texts(list.getChildAt(1)).get(0));

        // the roles legend crouton
        list.getChildAt(0).findViewById(R.id.speaker_list_icon_container).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.roles_container_ll) != null);
        List<String> legend = TestSupport.texts(activity.findViewById(R.id.roles_container_ll));
        assertTrue(legend.toString(), legend.contains("Speaker") && legend.contains("Presenter"));
        activity.findViewById(R.id.close_iv).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.roles_container_ll) == null);

        // the filter narrows by name from 3 characters and resets on collapse
        MenuItem filter = menuView(activity.getWindow().getDecorView()).getMenu().findItem(R.id.menu_filter_people);
        filter.expandActionView();
        SearchView search = (SearchView) filter.getActionView();
        // Two characters only show the hint toast; three characters start the filter.
        search.setQuery("ko", true);
        assertEquals(activity.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
        search.setQuery("kow", true);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Jan Kowalski", TestSupport.texts(list.getChildAt(0)).get(0));
        // Collapsing the filter clears it, bringing back all 12 people.
        filter.collapseActionView();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 12);
    }

    /**
     * Searches depth first and returns the first ActionMenuView it finds, or null if there is
     * none, in which case the caller's getMenu throws.
     */
    private static ActionMenuView menuView(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView found = menuView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
