/*
 * Tests the Now tab of the agenda, which lists the sessions running at this moment. now() opens a
 * congress, selects navigation item 1 and waits until the fragment's progress bar is gone, the
 * sign that loading has ended. One test finds the all-day poster session, checks its progress
 * against the minutes since midnight and opens it on tap. The other uses congress 103, which holds
 * no session running now, and expects the empty text.
 */
package pl.bramevex.myconf.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class AgendaNowTest {

    AgendaCurrentFragment now(int congressId) {
        AgendaSherlockFragmentActivity agenda = AgendaScreens.open(TestSupport.downloadCongress(congressId));
        agenda.getSupportActionBar().setSelectedNavigationItem(1);
        TestSupport.waitFor(() -> {
            AgendaCurrentFragment f = AgendaScreens.shown(agenda.getSupportFragmentManager(), AgendaCurrentFragment.class);
            // progressBar stays null until the fragment's view exists, so it is tested for null
            // before its visibility.
            return f != null && f.progressBar != null && f.progressBar.getVisibility() == View.GONE;
        });
        return AgendaScreens.shown(agenda.getSupportFragmentManager(), AgendaCurrentFragment.class);
    }

    @Test
    public void runningSessionsShowProgressAndTimeLeftAndOpenOnTap() {
        AgendaCurrentFragment now = now(101);
        ListView list = now.listView;
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains("Poster Exhibition: Critical Care Research")) {
                row = list.getChildAt(i);
            }
        }
        // The failure message lists every text in the list, which shows what was there when the
        // row is missing.
        assertNotNull(TestSupport.texts(list).toString(), row);
        List<String> texts = TestSupport.texts(row);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Main Programme", "Foyer")));
        // runs from midnight to midnight: 1440 minutes, of which the minutes since midnight are gone
        ProgressBar bar = row.findViewById(R.id.agenda_current_session_progressbar);
        assertEquals(1440, bar.getMax());
        // Progress is compared with minutes since midnight from LocalTime, so 09:30 gives 570; a
        // slack of two minutes covers the time that passes between binding the row and checking
        // it.
        assertTrue(bar.getProgress() + "", Math.abs(bar.getProgress() - LocalTime.now().toSecondOfDay() / 60) <= 2);
        String left = ((TextView) row.findViewById(R.id.agenda_current_session_progresstext)).getText().toString();
        assertTrue(left, left.endsWith(now.getString(R.string.agenda_current_left_time)));

        // getPositionForView turns the row into its adapter position, which performItemClick needs
        // together with the item id.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        android.support.v4.app.FragmentManager manager = now.getActivity().getSupportFragmentManager();
        TestSupport.waitFor(() -> AgendaScreens.shown(manager, SessionDescriptionFragment.class) != null);
        // The poster exhibition is session 1 in the data.
        assertEquals(1, AgendaScreens.shown(manager, SessionDescriptionFragment.class).sessionId);
    }

    @Test
    public void aPastCongressShowsTheEmptyText() {
        AgendaCurrentFragment now = now(103);
        assertEquals(View.VISIBLE, now.emptyText.getVisibility());
        assertEquals(now.getString(R.string.agenda_current_empty), now.emptyText.getText().toString());
        assertEquals(View.GONE, now.listView.getVisibility());
    }
}
