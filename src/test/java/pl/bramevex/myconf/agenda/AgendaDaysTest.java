/*
 * Tests the agenda's days pager for congress 101. It covers one page per day with the first titled
 * today, the today page's sessions and a tap opening a session, and a reload after the data
 * changes. It also checks that search needs three characters, and the order in which back closes
 * the drawer, pops the child screen and then asks before exit. Each test starts from the agenda
 * opened in openAgenda; days() returns the days fragment only after the opening plenary's title is
 * visible, so the pager is filled by then.
 */
package pl.bramevex.myconf.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.SearchSherlockFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class AgendaDaysTest {

    /**
     * Set before each test; the reload test replaces it with the activity of its own controller.
     */
    AgendaSherlockFragmentActivity agenda;

    @Before
    public void openAgenda() {
        agenda = AgendaScreens.open(TestSupport.downloadCongress(101));
    }

    AgendaDaysFragment days() {
        TestSupport.waitFor(() -> AgendaScreens.shows(agenda, "Opening Plenary: Sepsis in 2019"));
        return AgendaScreens.shown(agenda.getSupportFragmentManager(), AgendaDaysFragment.class);
    }

    @Test
    public void daysPagerOpensOnTodayWithTheDaySessionsAndATapOpensTheSession() {
        AgendaDaysFragment days = days();
        // Three pages mean three congress days, and page 0 is titled by formatting today with the
        // EEE d MMM pattern, so the first day is today.
        assertEquals(3, days.pagerAdapter.getCount());
        assertEquals(new SimpleDateFormat("EEE d MMM").format(new Date()), days.pagerAdapter.getPageTitle(0));
        String todayKey = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Child pages are matched by pageDate, held as yyyy-MM-dd; if none matches, today stays
        // null and getView below throws.
        AgendaDayPageFragment today = null;
        for (android.support.v4.app.Fragment f : days.getChildFragmentManager().getFragments()) {
            if (todayKey.equals(((AgendaDayPageFragment) f).pageDate)) {
                today = (AgendaDayPageFragment) f;
            }
        }
        java.util.List<String> texts = TestSupport.texts(today.getView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Main Programme", "09:00\n10:30",
                "Opening Plenary: Sepsis in 2019", "Hall A")));
        // The speaker is checked as a substring of all texts joined, as the name need not be a
        // whole text of its own.
        assertTrue(texts.toString(), texts.toString().contains("Jan Kowalski"));

        ExpandableListView list = today.listView;
        // Only rows that are laid out are children, so the adapter position is the first visible
        // position plus the child index; for example child 2 with first visible 5 gives position
        // 7.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains("Opening Plenary: Sepsis in 2019")) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
            }
        }
        TestSupport.waitFor(() -> AgendaScreens.shown(agenda.getSupportFragmentManager(), SessionDescriptionFragment.class) != null);
        // Session id 2 is the opening plenary in the downloaded data.
        assertEquals(2, AgendaScreens.shown(agenda.getSupportFragmentManager(), SessionDescriptionFragment.class).sessionId);
    }

    @Test
    public void anUpdateReloadsTheDaysWhenTheAgendaComesBack() {
        // A second activity is built from the stored current congress so that the test holds its
        // controller and can pause and resume it.
        org.robolectric.android.controller.ActivityController<AgendaSherlockFragmentActivity> controller =
                org.robolectric.Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                        TestSupport.agendaIntent(pl.bramevex.myconf.model.CongressPrefs.loadCurrentCongress(agenda))).setup();
        agenda = controller.get();
        assertEquals(3, days().pagerAdapter.getCount());
        controller.pause();
        // the update's new data has no sessions on the last day; UpdateHandler flags the screens
        pl.bramevex.myconf.database.DatabaseHelper.getInstance(agenda, "icu2019").getDatabase()
                .execSQL("DELETE FROM session WHERE substr(start_date, 1, 10) = ?", new Object[]{java.time.LocalDate.now().plusDays(2).toString()});
        // The SQL above deletes every session whose start_date begins with the date two days
        // ahead, which empties the third day; the helper is then closed.
        pl.bramevex.myconf.database.DatabaseHelper.getInstance(agenda, "icu2019").close();
        // Setting the static reloadNeeded flag does what UpdateHandler does; on resume the pager
        // is rebuilt, and its count drops from 3 to 2.
        AgendaDaysFragment.reloadNeeded = true;
        controller.resume();
        AgendaDaysFragment days = AgendaScreens.shown(agenda.getSupportFragmentManager(), AgendaDaysFragment.class);
        TestSupport.waitFor(() -> days.pagerAdapter.getCount() == 2);
    }

    @Test
    public void searchFromTheDaysPagerNeedsThreeCharacters() throws Exception {
        AgendaDaysFragment days = days();
        // Drains every activity already started, such as the account question asked at the
        // agenda's start, so that the null check below sees only what the query starts.
        while (shadowOf(agenda).getNextStartedActivity() != null) {
            // the B2Match account question the agenda's start asks
        }
        agenda.invalidateOptionsMenu();
        TestSupport.waitFor(() -> true);
        // searchView is private, so reflection reads it from the days fragment after the options
        // menu has been rebuilt.
        Field field = AgendaDaysFragment.class.getDeclaredField("searchView");
        field.setAccessible(true);
        SearchView search = (SearchView) field.get(days);
        // A two-character query only toasts the search hint and starts nothing; "sepsis" starts
        // the search screen with textToSearch and finishes the agenda.
        search.setQuery("se", true);
        assertEquals(agenda.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(agenda).getNextStartedActivity());
        search.setQuery("sepsis", true);
        Intent next = shadowOf(agenda).getNextStartedActivity();
        assertEquals(SearchSherlockFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sepsis", next.getStringExtra("textToSearch"));
        assertTrue(agenda.isFinishing());
    }

    @Test
    public void backClosesTheDrawerPopsTheTabThenAsksBeforeExit() {
        days();
        // A session description is pushed over the days tab under the tag Child, so that back has
        // a screen to pop.
        agenda.showFragment(R.id.agenda_days_fragment, SessionDescriptionFragment.create(2, R.id.agenda_days_fragment), 0, "Child");
        TestSupport.waitFor(() -> AgendaScreens.shown(agenda.getSupportFragmentManager(), SessionDescriptionFragment.class) != null);
        android.support.v4.widget.DrawerLayout drawer = agenda.findViewById(R.id.drawer_layout);
        drawer.openDrawer(agenda.findViewById(R.id.drawer_menu), false);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // True means the first back press was taken by closing the open drawer.
        assertTrue(agenda.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // the drawer slides shut as frames are drawn
        android.view.View menu = agenda.findViewById(R.id.drawer_menu);
        // Each poll calls computeScroll to step the drawer's closing slide until it reports
        // closed.
        TestSupport.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(menu);
        });
        // Closing the drawer must not also pop the child screen.
        assertNotNull(AgendaScreens.shown(agenda.getSupportFragmentManager(), SessionDescriptionFragment.class));

        // The second press pops the session description, shows the days fragment again, and raises
        // no toast.
        agenda.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        TestSupport.waitFor(() -> true);
        assertNull(AgendaScreens.shown(agenda.getSupportFragmentManager(), SessionDescriptionFragment.class));
        assertNotNull(AgendaScreens.shown(agenda.getSupportFragmentManager(), AgendaDaysFragment.class));
        assertNull(ShadowToast.getLatestToast());

        // From the bare days tab, the first press only toasts the press-again message and the next
        // one finishes the activity.
        agenda.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(agenda.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(agenda.isFinishing());
        agenda.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(agenda.isFinishing());
    }
}
