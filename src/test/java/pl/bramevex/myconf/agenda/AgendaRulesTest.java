/*
 * Each test downloads congress 101 and sets the planner state through AgendaDao before the agenda
 * opens, so the screens read that state as they start. The first test covers a planned
 * presentation, the chat menu with a stored login, and rating while offline. The second plans two
 * sessions missing from the programme and expects a single toast reporting both.
 */
package pl.bramevex.myconf.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MenuInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.planner.data.AgendaDao;

/** The branches the agenda screens rest on: planned state on opening, offline rating, stored chat login, plural removals. */
@RunWith(RobolectricTestRunner.class)
public class AgendaRulesTest {

    /**
     * Application context shared by the AgendaDao calls, the preferences and the system services
     * below.
     */
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Shows the event description as the days tab's child and returns it once its planner button
     * is visible.
     */
    EventDescriptionFragment presentation(AgendaSherlockFragmentActivity agenda, int id) {
        agenda.showFragment(R.id.agenda_days_fragment, EventDescriptionFragment.newInstance(id), 0, "Child");
        TestSupport.waitFor(() -> {
            EventDescriptionFragment f = AgendaScreens.shown(agenda.getSupportFragmentManager(), EventDescriptionFragment.class);
            return f != null && f.addPlannerButton.getVisibility() == View.VISIBLE;
        });
        return AgendaScreens.shown(agenda.getSupportFragmentManager(), EventDescriptionFragment.class);
    }

    @Test
    public void plannedPresentationOpensAsPlannedRatingOfflineOnlyToastsAndAStoredChatLoginOpensTheRoom() {
        Conference icu = TestSupport.downloadCongress(101);
        // Event 4 is planned before the agenda opens, so its button must read as delete from
        // planner straight away.
        AgendaDao.addToPlanner("icu2019", 4, app);
        AgendaSherlockFragmentActivity agenda = AgendaScreens.open(icu);
        EventDescriptionFragment event = presentation(agenda, 4);
        assertEquals(app.getString(R.string.session_event_list_view_del_from_planner), event.addPlannerButton.getText().toString());

        // commit writes the nickname and uuid at once, so the chat item finds a stored login and
        // opens ChatFragment without asking for one.
        app.getSharedPreferences("chat_settings", Context.MODE_PRIVATE).edit()
                .putString("user_nickname", "anna").putString("user_uuid", "u-1").commit();
        RoboMenu menu = new RoboMenu(agenda);
        event.onCreateOptionsMenu(menu, new MenuInflater(agenda));
        ((RoboMenuItem) menu.findItem(R.id.event_menu_chat)).click();
        TestSupport.waitFor(() -> AgendaScreens.shown(agenda.getSupportFragmentManager(), ChatFragment.class) != null);

        // With no active network the rate button only toasts offline mode, and no rateDialog
        // fragment is added.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        event.rateButton.performClick();
        assertEquals(app.getString(R.string.session_event_list_view_offline_mode), ShadowToast.getTextOfLatestToast());
        assertNull(event.getChildFragmentManager().findFragmentByTag("rateDialog"));
        AgendaDao.removeFromPlanner("icu2019", 4, app); // the event screen's remove action leaves the planner as found
    }

    @Test
    public void twoSessionsGoneFromTheProgrammeAreReportedTogether() {
        Conference icu = TestSupport.downloadCongress(101);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        AgendaDao.getPlannerDatabase(app);
        // Sessions 997 and 998 are planned for tomorrow but are absent from congress 101's
        // programme. Opening the planner tab (navigation item 2) therefore reports both in one
        // toast, the count first ("2 " and the message), and removes them, so no session ids
        // remain.
        AgendaDao.addSession("icu2019", 997, tomorrow);
        AgendaDao.addSession("icu2019", 998, tomorrow);
        AgendaSherlockFragmentActivity agenda = AgendaScreens.open(icu);
        agenda.getSupportActionBar().setSelectedNavigationItem(2);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("2 " + app.getString(R.string.myagenda_removed_sessions), ShadowToast.getTextOfLatestToast());
        assertNotNull(AgendaScreens.shown(agenda.getSupportFragmentManager(), AgendaPagerFragment.class));
        assertEquals(0, AgendaDao.getSessionIds(icu.getSequence(), app).length);
    }
}
