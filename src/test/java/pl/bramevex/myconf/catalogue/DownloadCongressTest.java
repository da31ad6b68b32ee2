/*
 * Tests downloading a congress from the manager screen. A tap on the first card of the top list
 * fetches that congress's database, reports progress, stores its images and preferences,
 * subscribes to a messaging topic and starts the agenda. The test object registers itself on the
 * Otto bus, so onState gathers progress values into the progress list, and it unregisters at the
 * end. A second test opens the agenda on a congress prepared by TestSupport.downloadCongress. A
 * third calls HttpConnector.fetchBytesFromAny directly with two server addresses.
 */
package pl.bramevex.myconf.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.CongressManager;
import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.common.BusHolder;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.congress.CongressStateEvent;
import pl.bramevex.myconf.model.CongressPrefs;

/** Tapping a congress card downloads its database and opens the agenda on it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCongressTest {

    /**
     * Filled through onState while the download runs, and read only after the wait. It holds the
     * progress value of every status-2 event seen.
     */
    private final List<Integer> progress = new ArrayList<>();

    @com.squareup.otto.Subscribe
    public void onState(CongressStateEvent event) {
        // Only events with status 2 are recorded; events with any other status are dropped.
        if (event.getStatus() == 2) {
            progress.add(event.getProgress());
        }
    }

    @Test
    public void tapOnCardDownloadsAndOpensTheCongress() {
        TestSupport.server();
        android.app.Application app = RuntimeEnvironment.getApplication();
        CongressManager manager = Robolectric.buildActivity(CongressManager.class).setup().get();
        RecyclerView now = manager.getSupportFragmentManager().findFragmentByTag("TOP_FRAGMENT_TAG").getView()
                .findViewById(R.id.congresses_recyclerview);
        // The cards load asynchronously, so the first child has to exist before it can be tapped.
        TestSupport.waitFor(() -> now.getChildCount() > 0);
        // The test registers after the list has loaded and before the tap, so the progress list
        // holds only this download's events.
        BusHolder.getBus().register(this);

        View card = now.getChildAt(0);
        assertTrue(TestSupport.texts(card).contains("International Conference on Intensive Care 2019"));
        card.performClick();
        // The test waits for both the stored delta version and a started activity. Checking only
        // one could stop the wait before the other has happened.
        TestSupport.waitFor(() -> CongressPrefs.getDeltaVersion(app, "icu2019") != null
                && shadowOf(app).peekNextStartedActivity() != null);

        assertEquals("3", CongressPrefs.getDeltaVersion(app, "icu2019"));
        // Both 0 and 100 must appear, and more than three values in all. So at least one step
        // between start and end was reported.
        assertTrue(progress.toString(), progress.contains(0) && progress.contains(100) && progress.size() > 3);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("icu2019").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The downloaded database must name at least one image, and ImageLoader must have saved
        // the first named image as a file.
        try (Cursor images = db.rawQuery("SELECT name FROM icu2019_images", null)) {
            assertTrue(images.moveToFirst());
            assertTrue(ImageLoader.getImageFile(app, images.getString(0)).isFile());
        } finally {
            db.close();
        }
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("C4ME101"));
        assertEquals(101, CongressPrefs.loadCurrentCongress(app).getSequence());
        // The manager finishes itself once it has launched the agenda.
        assertTrue(manager.isFinishing());

        AgendaSherlockFragmentActivity agenda = TestSupport.startNext(manager);
        assertEquals(101, agenda.getCongress().getSequence());
        BusHolder.getBus().unregister(this);
    }

    @Test
    public void downloadHelperLeavesTheCongressCurrent() {
        TestSupport.downloadCongress(101);
        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(CongressPrefs.loadCurrentCongress(RuntimeEnvironment.getApplication()))).setup().get();
        assertEquals("ICU 2019", agenda.getCongress().getCongress().getName());
    }

    @Test
    public void aFetchThatFallsBackToTheNextServerKeepsOnlyThatServersBytes() {
        TestSupport.server();
        // the first address answers with an error page (Twitter's 401 and its JSON), the second with the version
        String[] servers = {"http://localhost/1.1/statuses/user_timeline.json?", "http://localhost"};
        // The result must be exactly "3", the same value the delta version held at 167. So none of
        // the bytes from the failed first address may stay in front of the second server's answer.
        assertEquals("3", HttpConnector.fetchBytesFromAny("/sqlites/icu2019/version", servers, null).toString());
    }
}
