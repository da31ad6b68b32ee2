/*
 * Two flows on the congress manager. In the first, congress 101 is downloaded and given a meeting
 * event and a stats log; Remove is then chosen from its card menu and the meeting question is
 * confirmed. The test then waits until the database, the stats file, the meeting events and the
 * status switcher are all gone, and the preferences are cleared. In the second, tapping the future
 * congress opens an update question instead of a download. Confirming that question starts a view
 * intent for the app's store page and closes only the dialog.
 */
package pl.bramevex.myconf.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.CongressManager;
import pl.bramevex.myconf.activities.DelB2MatchQuestionDialog;
import pl.bramevex.myconf.activities.NewAppVerQuestionDialog;
import pl.bramevex.myconf.model.CongressPrefs;

/** Removing a downloaded congress, and a congress that needs a newer app version. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAndNewVersionTest {

    @Test
    public void removeAsksAboutMeetingsAndDeletesTheCongress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.downloadCongress(101);
        // The meeting event and the stats log at files/stats/icu2019.log exist only so the test
        // can show that removal deletes them too.
        CongressPrefs.saveMeetingEvent(app, "icu2019", "m1", 77L);
        File stats = new File(new File(app.getFilesDir(), "stats"), "icu2019.log");
        stats.getParentFile().mkdirs();
        Files.write(stats.toPath(), "1 open\n".getBytes());
        CongressManager manager = Robolectric.buildActivity(CongressManager.class).setup().get();

        Cards.row(manager, "TOP_FRAGMENT_TAG", Cards.ICU).findViewById(R.id.congress_menu).performClick();
        android.widget.ListView menu = Popups.latest(manager);
        // A downloaded congress's menu offers exactly Start, Info and Remove, in that order.
        assertEquals("[Start, Info, Remove]", Popups.titles(menu).toString());
        Popups.click(menu, "Remove");
        DelB2MatchQuestionDialog question = TestSupport.startNext(manager);
        question.findViewById(R.id.question_download_button).performClick();
        assertTrue(question.isFinishing());

        // Removal runs asynchronously. The wait ends only when all four effects have happened, the
        // last being the card's status switcher turning GONE.
        TestSupport.waitFor(() -> !app.getDatabasePath("icu2019").exists() && !stats.exists()
                && CongressPrefs.getMeetingEvents(app, "icu2019").isEmpty()
                && Cards.row(manager, "TOP_FRAGMENT_TAG", Cards.ICU).findViewById(R.id.congress_status_switcher).getVisibility() == View.GONE);
        assertTrue(CongressPrefs.loadLoadedCongresses(app).isEmpty());
        assertNull(CongressPrefs.getDeltaVersion(app, "icu2019"));
        // With its only downloaded congress removed, loadCurrentCongress returns a congress with
        // sequence -1.
        assertEquals(-1, CongressPrefs.loadCurrentCongress(app).getSequence());
    }

    @Test
    public void congressForANewerAppAsksToUpdateFromTheStore() {
        TestSupport.server();
        CongressManager manager = Robolectric.buildActivity(CongressManager.class).setup().get();
        // Tapping this row starts the update question activity, and no download begins.
        Cards.row(manager, "MIDDLE_FRAGMENT_TAG", Cards.FUTURE).performClick();
        NewAppVerQuestionDialog question = TestSupport.startNext(manager);
        // The status switcher stays GONE and no delta version is stored, which shows the tap did
        // not start a download.
        assertEquals(View.GONE, Cards.row(manager, "MIDDLE_FRAGMENT_TAG", Cards.FUTURE)
                .findViewById(R.id.congress_status_switcher).getVisibility());
        assertNull(CongressPrefs.getDeltaVersion(manager, "future2027"));

        question.findViewById(R.id.question_download_button).performClick();
        Intent store = shadowOf(question).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The view intent names this app's own package.
        assertEquals("market://details?id=pl.bramevex.icu2019", store.getDataString());
        assertEquals(Activity.RESULT_OK, shadowOf(question).getResultCode());
        assertTrue(question.isFinishing());
        // Only the dialog finishes; the manager stays open below it.
        assertFalse(manager.isFinishing());
    }
}
