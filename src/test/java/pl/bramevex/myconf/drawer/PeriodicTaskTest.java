/*
 * Checks that starting the agenda for congress 101 runs its periodic work: logged statistics reach
 * the server only if the user had agreed when they were logged, and an older database version is
 * brought up to date. Two entries are logged through AddNewLogTask, one while stats are off and
 * one while they are on, and log waits for each task to finish so the setting in force is the one
 * at logging time. The test then waits on the server's received map and on the update toast.
 */
package pl.bramevex.myconf.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.stats.AddNewLogTask;
import standin.StandInServer;

/** The agenda's periodic task: stats upload and auto update. */
@RunWith(RobolectricTestRunner.class)
public class PeriodicTaskTest {

    @Test
    public void agendaUploadsAgreedStatsAndAutoUpdates() {
        StandInServer server = TestSupport.server();
        Conference icu = TestSupport.downloadCongress(101);
        Context app = RuntimeEnvironment.getApplication();
        // The two entries differ only in their second argument, 6 and 7, so each can be told apart
        // in what the server receives.
        String refused = AddNewLogTask.buildLogEntry(101, 6, "ses", 1, "u1");
        CongressPrefs.setStatsEnabled(app, "icu2019", false); // the user declined in the settings
        log(app, refused); // not kept
        CongressPrefs.setStatsEnabled(app, "icu2019", true); // the user agreed in the settings
        String entry = AddNewLogTask.buildLogEntry(101, 7, "ses", 1, "u1");
        log(app, entry);
        CongressPrefs.setDeltaVersion(app, "2", "icu2019"); // the device holds an older database

        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(icu)).setup().get();
        // getOrDefault with an empty list keeps the wait from failing on null before any stats
        // arrive; each upload is expected as the congress name, a space and the entry.
        TestSupport.waitFor(() -> server.received.getOrDefault("stats", List.of()).contains("icu2019 " + entry));
        TestSupport.waitFor(() -> agenda.getString(R.string.update_downloaded).equals(ShadowToast.getTextOfLatestToast()));
        // The auto update moves the delta version from 2 to 3.
        assertEquals("3", CongressPrefs.getDeltaVersion(app, "icu2019"));
        assertFalse(server.received.get("stats").contains("icu2019 " + refused));
    }

    /** A planner click logs its entry through AddNewLogTask. */
    private static void log(Context app, String entry) {
        AddNewLogTask task = new AddNewLogTask(app);
        task.execute("icu2019", entry);
        // The task runs in the background; waiting for FINISHED makes the next settings change
        // come only after this entry was handled.
        TestSupport.waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
    }
}
