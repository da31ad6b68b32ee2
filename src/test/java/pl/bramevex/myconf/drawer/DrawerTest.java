/*
 * Checks the navigation drawer of the inbox screen for congress 101: the header row, the feature
 * rows, the home-button toggle, and what a click on the header, on the current screen's row and on
 * another screen's row starts. The activity is fully built with setup(). Rows are read straight
 * from the list adapter rather than from laid-out children, so rows off-screen still count. The
 * drawer's slide only advances when a frame is drawn, so every wait on the drawer's state draws
 * the decor view first through drawn.
 */
package pl.bramevex.myconf.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.CongressDescriptionListView;
import pl.bramevex.myconf.activities.ExhibitionSherlockFragmentActivity;
import pl.bramevex.myconf.activities.InboxSherlockFragmentActivity;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.model.Conference;

/** The side drawer of a drawer screen (here the inbox) of the downloaded icu2019. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Draws a frame, as the screen would, which moves the drawer's slide animation on. */
    private static boolean drawn(android.app.Activity activity) {
        // Drawing into a small throwaway bitmap is enough to run the view tree's draw pass; the
        // canvas contents are never read.
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888)));
        // Always true, so it can lead an && chain inside waitFor and force a frame before the
        // drawer state is read.
        return true;
    }

    @Test
    public void drawerShowsHeaderAndFeatureItemsAndOpensScreens() {
        Conference icu = TestSupport.downloadCongress(101);
        InboxSherlockFragmentActivity inbox = Robolectric.buildActivity(InboxSherlockFragmentActivity.class,
                new Intent().putExtra(MainDrawerActivity.congressKeyExtra, icu.getSequence())).setup().get();
        ListView list = inbox.findViewById(R.id.left_drawer);
        // Position 0 is the header row and the feature rows follow from 1, which is why the title
        // loop starts at 1.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("ICU 2019", TestSupport.texts(header).get(0));
        assertNotNull(((android.widget.ImageView) header.findViewById(R.id.nd_icon)).getDrawable());
        StringBuilder titles = new StringBuilder();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            // Each row's texts are joined into one string, so a title is found by substring match
            // whatever the row's layout.
            titles.append(TestSupport.texts(list.getAdapter().getView(i, null, list))).append(' ');
        }
        for (int id : new int[]{R.string.agenda_tabs_view_button_speakers, R.string.main_app_tabs_view_button_partners,
                R.string.main_app_tabs_view_button_news, R.string.main_app_tabs_view_button_exhibition, R.string.conferences}) {
            // The whole joined text is the failure message, so a missing title shows what the
            // drawer did hold.
            assertTrue(titles.toString(), titles.toString().contains(inbox.getString(id)));
        }

        // the toggle opens and closes the drawer
        DrawerLayout layout = inbox.findViewById(R.id.drawer_layout);
        View menu = inbox.findViewById(R.id.drawer_menu);
        // android.R.id.home is the action-bar toggle; the same item pressed twice must first open
        // and then close the drawer.
        inbox.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        TestSupport.waitFor(() -> drawn(inbox) && layout.isDrawerOpen(menu));
        inbox.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // isDrawerVisible rather than isDrawerOpen: the drawer counts as closed only once the
        // slide has fully ended, not merely started.
        TestSupport.waitFor(() -> drawn(inbox) && !layout.isDrawerVisible(menu));

        // the header opens the congress info popup
        list.performItemClick(header, 0, 0);
        // getNextStartedActivity removes the intent it returns, so later checks on started
        // activities see only what came after this click.
        Intent info = shadowOf(inbox).getNextStartedActivity();
        assertEquals(CongressDescriptionListView.class.getName(), info.getComponent().getClassName());

        // this screen's own item only marks its row
        assertTrue(TestSupport.clickDrawer(inbox, InboxSherlockFragmentActivity.class));
        // The checked position is the row the list marked, so reading its first text proves the
        // inbox row was the one checked.
        assertEquals(inbox.getString(R.string.agenda_tabs_view_button_inbox),
                TestSupport.texts(list.getAdapter().getView(list.getCheckedItemPosition(), null, list)).get(0));
        assertFalse(inbox.isFinishing());

        // an item opens its screen and closes this one
        assertTrue(TestSupport.clickDrawer(inbox, ExhibitionSherlockFragmentActivity.class));
        assertEquals(ExhibitionSherlockFragmentActivity.class.getName(),
                shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
        // isFinishing true here, and false after the own-row click, is what separates switching
        // screens from staying.
        assertTrue(inbox.isFinishing());
    }
}
