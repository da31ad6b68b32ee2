/*
 * Opens session 2 in the agenda activity and checks, in order, its header and presentation rows,
 * the more/less toggle, adding it to the planner and the calendar, the stats log record, removing
 * it again, and sending a rating. A personal calendar is prepared and the TestSupport server is
 * kept so that the calendar titles and the received ratings can be read back. All the header
 * controls are taken from the list's first child.
 */
package pl.bramevex.myconf.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.dialogs.RateDialog;
import pl.bramevex.myconf.planner.data.AgendaDao;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailTest {

    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void sessionShowsItsPresentationsReadsMoreGoesIntoMyAgendaAndCalendarAndIsRated() throws Exception {
        AgendaScreens.personalCalendar(app);
        StandInServer server = TestSupport.server();
        AgendaSherlockFragmentActivity agenda = AgendaScreens.open(TestSupport.downloadCongress(101));
        // The container id given to create is the same one the fragment is shown in.
        agenda.showFragment(R.id.agenda_days_fragment, SessionDescriptionFragment.create(2, R.id.agenda_days_fragment), 0, "Child");
        TestSupport.waitFor(() -> {
            SessionDescriptionFragment f = AgendaScreens.shown(agenda.getSupportFragmentManager(), SessionDescriptionFragment.class);
            // More than one child means the header plus at least one presentation row have been
            // laid out.
            return f != null && f.listView.getVisibility() == View.VISIBLE && f.listView.getChildCount() > 1;
        });
        SessionDescriptionFragment session = AgendaScreens.shown(agenda.getSupportFragmentManager(), SessionDescriptionFragment.class);
        List<String> texts = TestSupport.texts(session.listView);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Opening Plenary: Sepsis in 2019",
                "Hall A", "Sepsis-3 definitions in practice")));

        View header = session.listView.getChildAt(0);
        Button more = header.findViewById(R.id.session_event_more_button);
        // The more button toggles its own label, and its tag holds the TextView with the full
        // description.
        more.performClick();
        assertEquals(agenda.getString(R.string.session_event_list_view_less_button), more.getText().toString());
        assertEquals("Opening Plenary: Sepsis in 2019: talks, discussion and questions from the audience.",
                ((TextView) more.getTag()).getText().toString());

        Button planner = header.findViewById(R.id.session_event_add_del_planner);
        assertEquals(agenda.getString(R.string.session_event_list_view_add_to_planner), planner.getText().toString());
        // The session is in the planner as soon as the click returns; the calendar question then
        // appears under "Dialog" and is answered with add.
        planner.performClick();
        assertTrue(AgendaDao.isSessionAdded(app, 2, "icu2019"));
        assertEquals(agenda.getString(R.string.session_event_list_view_del_from_planner), planner.getText().toString());
        TestSupport.waitFor(() -> agenda.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        agenda.getSupportFragmentManager().findFragmentByTag("Dialog").getView().findViewById(R.id.calendar_add_button).performClick();
        assertTrue(AgendaScreens.calendarTitles(app).toString(), AgendaScreens.calendarTitles(app).contains("Opening Plenary: Sepsis in 2019"));
        File log = new File(new File(app.getFilesDir(), "stats"), "icu2019.log");
        // The log file under files/stats appears after the add, so the test waits for it before
        // looking for the record fragment.
        TestSupport.waitFor(log::exists);
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains(";101;ses;2;1;"));

        // The second click removes the session; no calendar question is answered this time.
        planner.performClick();
        assertFalse(AgendaDao.isSessionAdded(app, 2, "icu2019"));

        header.findViewById(R.id.session_event_rate_button).performClick();
        TestSupport.waitFor(() -> session.getChildFragmentManager().findFragmentByTag("rateDialog") != null);
        RateDialog rate = (RateDialog) session.getChildFragmentManager().findFragmentByTag("rateDialog");
        ((RatingBar) rate.getView().findViewById(R.id.rate_dialog_ratingbar)).setRating(4);
        rate.getView().findViewById(R.id.rate_dialog_rate_button).performClick();
        // getOrDefault gives an empty list until any "rating" request has arrived, so the stream
        // check never meets null while the test waits.
        TestSupport.waitFor(() -> server.received.getOrDefault("rating", new ArrayList<>()).stream().anyMatch(r -> r.contains(" 4")));
    }
}
