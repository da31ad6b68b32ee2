/*
 * Checks the options menu shared by drawer screens and the back key on them, for congress 101.
 * congressesRateAndBack covers the rate item, which starts a view intent for the store address,
 * the congresses item, which starts CongressManager and finishes the screen, and back on a fresh
 * inbox, which starts the agenda for the same congress. speakersScreenHasTheAppMenuAndBack
 * compares the speakers menu with the inbox menu through menuTitles, then shows that back first
 * closes an open drawer and only a second back leaves for the agenda.
 */
package pl.bramevex.myconf.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.CongressManager;
import pl.bramevex.myconf.activities.InboxSherlockFragmentActivity;
import pl.bramevex.myconf.activities.Preferences;
import pl.bramevex.myconf.activities.SpeakersSherlockFragmentActivity;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.model.Conference;

/** The app menu's items and back from a drawer screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void congressesRateAndBack() {
        Conference icu = TestSupport.downloadCongress(101);
        Intent start = new Intent().putExtra(MainDrawerActivity.congressKeyExtra, icu.getSequence());

        InboxSherlockFragmentActivity inbox = Robolectric.buildActivity(InboxSherlockFragmentActivity.class, start).setup().get();
        // clickMenuItem goes through the activity's own menu handling; the started intent is then
        // read and removed, so each check sees only its own click's intent.
        shadowOf(inbox).clickMenuItem(R.id.menuRateApp);
        Intent store = shadowOf(inbox).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(inbox.getString(R.string.google_play_store_c4me_url), store.getDataString());

        shadowOf(inbox).clickMenuItem(R.id.menuCongresses);
        assertEquals(CongressManager.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
        assertTrue(inbox.isFinishing());

        // A second activity is built because the first is already finishing after the congresses
        // item.
        InboxSherlockFragmentActivity again = Robolectric.buildActivity(InboxSherlockFragmentActivity.class, start).setup().get();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent agenda = shadowOf(again).getNextStartedActivity();
        assertEquals(AgendaSherlockFragmentActivity.class.getName(), agenda.getComponent().getClassName());
        // -1 is returned when the extra is absent, so a missing congress key fails the comparison
        // with the sequence.
        assertEquals(icu.getSequence(), agenda.getIntExtra(MainDrawerActivity.congressKeyExtra, -1));
        assertTrue(again.isFinishing());
    }

    /**
     * Fills a RoboMenu through the activity's own onCreateOptionsMenu and returns the titles in
     * menu order, so two screens compare equal only with the same items in the same order.
     */
    static List<String> menuTitles(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            // getTitle gives a CharSequence; toString makes list equality compare text rather than
            // object identity.
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    @Test
    public void speakersScreenHasTheAppMenuAndBack() {
        Conference icu = TestSupport.downloadCongress(101);
        Intent start = new Intent().putExtra(MainDrawerActivity.congressKeyExtra, icu.getSequence());
        InboxSherlockFragmentActivity inbox = Robolectric.buildActivity(InboxSherlockFragmentActivity.class, start).setup().get();
        SpeakersSherlockFragmentActivity speakers = Robolectric.buildActivity(SpeakersSherlockFragmentActivity.class, start).setup().get();
        assertEquals(menuTitles(inbox), menuTitles(speakers));
        shadowOf(speakers).clickMenuItem(R.id.menuSettings);
        assertEquals(Preferences.class.getName(), shadowOf(speakers).getNextStartedActivity().getComponent().getClassName());

        DrawerLayout drawer = speakers.findViewById(R.id.drawer_layout);
        View drawerMenu = speakers.findViewById(R.id.drawer_menu);
        // false opens the drawer without animation, so it is already open when back is pressed.
        drawer.openDrawer(drawerMenu, false);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        speakers.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        TestSupport.waitFor(() -> {
            // computeScroll advances the drawer's close animation by hand; without it the wait
            // would not see the drawer close.
            drawer.computeScroll();
            return !drawer.isDrawerOpen(drawerMenu);
        });
        // Back with the drawer open only closes the drawer; the screen must stay alive.
        assertFalse(speakers.isFinishing());
        // With the drawer now closed, back leaves the screen: the agenda is started with the same
        // congress key and the speakers screen finishes.
        speakers.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Intent agenda = shadowOf(speakers).getNextStartedActivity();
        assertEquals(AgendaSherlockFragmentActivity.class.getName(), agenda.getComponent().getClassName());
        assertEquals(icu.getSequence(), agenda.getIntExtra(MainDrawerActivity.congressKeyExtra, -1));
        assertTrue(speakers.isFinishing());
    }
}
