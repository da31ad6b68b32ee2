/*
 * Tests the news feed of congress 101 against the test server. The helpers open News through the
 * agenda drawer and read each row's tweet text. They wait for an expected feed, reporting the
 * actual one on failure, and read the recorded twitter queries. They switch the active network,
 * draw frames so animations move on, and perform a pull-to-refresh gesture. The tests cover a
 * first fetch after an offline start, then the row contents and photo intent. They also cover
 * refresh queries, the offline cache, a remembered source filter, and a congress whose info rows
 * were moved to another congress id.
 */
package pl.bramevex.myconf.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.NewsSherlockFragmentActivity;
import pl.bramevex.myconf.model.Conference;

/** The news feed of the congress's tweets and its sources drawer. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * The feed lists these newest first: TALK, PLENARY, then WELCOME.
     */
    static final String WELCOME = "Welcome to #ICU2019 in Krakow! Registration opens at 8:00.";
    static final String PLENARY = "The plenary on sepsis starts in hall A. #ICU2019";
    static final String TALK = "Great talk on ventilation today #ICUtalks";

    static NewsSherlockFragmentActivity openNews(Conference icu) {
        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(icu)).setup().get();
        TestSupport.waitFor(() -> TestSupport.clickDrawer(agenda, NewsSherlockFragmentActivity.class));
        return TestSupport.startNext(agenda);
    }

    /** The text of each tweet row, top to bottom, once the feed shows. */
    static List<String> feed(NewsSherlockFragmentActivity news) {
        ListView list = news.findViewById(R.id.newsexpandablelist);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row's texts are name, time ago and tweet text, so index 2 is the tweet.
            texts.add(TestSupport.texts(list.getAdapter().getView(i, null, list)).get(2));
        }
        return texts;
    }

    static void waitForFeed(NewsSherlockFragmentActivity news, String... texts) {
        View list = news.findViewById(R.id.newsexpandablelist);
        try {
            // The list must be visible and match the expected texts exactly, in order.
            TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && feed(news).equals(Arrays.asList(texts)));
        } catch (AssertionError e) {
            // The failure is rethrown with the feed as it stands, keeping the original error as
            // its cause.
            throw new AssertionError("feed: " + feed(news), e);
        }
    }

    static List<String> twitterCalls() {
        // A fresh empty list is returned when no twitter query has been recorded yet, so callers
        // can take its size without a null check.
        return TestSupport.server().received.getOrDefault("twitter", new ArrayList<>());
    }

    static void online(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null leaves the device with no active network, which the app sees as offline.
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    /** Draws a frame, as the screen would, which moves the drawer's and the spinner's animations on. */
    static boolean drawn(android.app.Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view. The method always returns true, so it can be
        // chained with && inside a waitFor condition to draw once per pass.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** A finger pulls the list down from its top and lets go. */
    static void pull(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The finger goes down 10px from the top, at the horizontal middle.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves run from y 40 to 1000 in steps of 60, 17 events, with times from t+4 to t+100 ms,
        // far enough to trigger a refresh.
        for (int y = 40; y <= 1000; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 1000, 0));
        for (int i = 0; i < layout.getChildCount(); i++) { // the spinner's animation has played to its end
            Animation spin = layout.getChildAt(i).getAnimation();
            if (spin != null) {
                // Moving the start time 10 seconds back makes the next draw treat the animation as
                // finished.
                spin.setStartTime(layout.getDrawingTime() - 10000);
            }
        }
    }

    @Test
    public void feedFetchesMergesShowsCachedAndRefreshes() {
        Conference icu = TestSupport.downloadCongress(101);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline phase.
        NetworkInfo network = cm.getActiveNetworkInfo();

        // offline nothing is cached yet: the empty text; a tap on it fetches once the network is back
        online(null);
        NewsSherlockFragmentActivity news = openNews(icu);
        View empty = news.findViewById(R.id.social_empty_view);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        online(network);
        // The query count is taken first, so only the queries caused by the tap are checked.
        int first = twitterCalls().size();
        empty.performClick();
        waitForFeed(news, TALK, PLENARY, WELCOME);
        // On the first fetch every source, the account and both hashtags, is asked for tweets
        // since 1.
        assertTrue(twitterCalls().subList(first, twitterCalls().size()).containsAll(Arrays.asList("@icu2019 since 1", "#ICU2019 since 1", "#ICUtalks since 1")));

        ListView list = news.findViewById(R.id.newsexpandablelist);
        View talk = list.getAdapter().getView(0, null, list);
        assertEquals("Anna Nowak", TestSupport.texts(talk).get(0));
        assertEquals(3, TestSupport.texts(talk).size()); // name, time ago, text
        // A tweet without a picture hides the photo view.
        assertEquals(View.GONE, talk.findViewById(R.id.social_photo).getVisibility());
        View plenary = list.getAdapter().getView(1, null, list);
        assertEquals("ICU 2019", TestSupport.texts(plenary).get(0));
        plenary.findViewById(R.id.social_photo).performClick();
        Intent photo = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, photo.getAction());
        assertEquals("http://localhost/img/hall-a.png", photo.getDataString());
        assertEquals("image/*", photo.getType());

        // pull to refresh asks only for what is newer than the cached tweets
        int before = twitterCalls().size();
        pull(news.findViewById(R.id.ptr_layout));
        // Drawing on each pass lets the refresh animation run until the three new queries have
        // arrived.
        TestSupport.waitFor(() -> drawn(news) && twitterCalls().size() >= before + 3);
        assertTrue(twitterCalls().subList(before, twitterCalls().size()).containsAll(
                Arrays.asList("@icu2019 since 9002", "#ICU2019 since 9002", "#ICUtalks since 9003")));
        // After the refresh the feed is the same three tweets in the same order.
        waitForFeed(news, TALK, PLENARY, WELCOME);

        // offline again: a new visit shows the cached tweets at once
        online(null);
        // The new activity gets no network, so these rows can only come from the cache.
        waitForFeed(openNews(icu), TALK, PLENARY, WELCOME);
    }

    @Test
    public void sourcesDrawerHidesAndShowsASourceAndRemembersIt() {
        Conference icu = TestSupport.downloadCongress(101);
        NewsSherlockFragmentActivity news = openNews(icu);
        waitForFeed(news, TALK, PLENARY, WELCOME);

        // The filter menu item opens the right-hand sources drawer.
        TestSupport.clickMenu(news, R.id.social_menuitem_filter);
        DrawerLayout drawers = news.findViewById(R.id.drawer_layout);
        // Frames are drawn until the drawer's opening animation reports it open.
        TestSupport.waitFor(() -> drawn(news) && drawers.isDrawerOpen(news.findViewById(R.id.drawer_menu_right)));
        ListView sources = news.findViewById(R.id.right_drawer);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < sources.getAdapter().getCount(); i++) {
            CheckBox box = sources.getAdapter().getView(i, null, sources).findViewById(R.id.social_filter_checkbox);
            // Every source starts enabled.
            assertTrue(box.isChecked());
            labels.add(box.getText().toString());
        }
        assertEquals(Arrays.asList("@icu2019", "#ICU2019", "#ICUtalks"), labels);

        // Row 2 is #ICUtalks, the only source of TALK.
        CheckBox talks = sources.getAdapter().getView(2, null, sources).findViewById(R.id.social_filter_checkbox);
        talks.performClick();
        waitForFeed(news, PLENARY, WELCOME);
        // Unticking is stored as enabled=false in a preference file named from the congress id and
        // the tag.
        assertFalse(news.getSharedPreferences("101_ICUtalks_HTWM", Context.MODE_PRIVATE).getBoolean("enabled", true));

        // A later visit reads that preference, so TALK stays hidden without any new click.
        NewsSherlockFragmentActivity later = openNews(icu);
        waitForFeed(later, PLENARY, WELCOME);
        ListView laterSources = later.findViewById(R.id.right_drawer);
        // The drawer's rows are filled after the activity starts, so the test waits for all three.
        TestSupport.waitFor(() -> laterSources.getAdapter().getCount() == 3);
        CheckBox again = laterSources.getAdapter().getView(2, null, laterSources).findViewById(R.id.social_filter_checkbox);
        assertFalse(again.isChecked());
        again.performClick();
        // Ticking the source again brings TALK back at the top.
        waitForFeed(later, TALK, PLENARY, WELCOME);
    }

    @Test
    public void noNewsForACongressWhoseTaggedInfoIsAnotherCongresss() {
        // Congress 103's data lives in the database named neuro2026, which the test edits
        // directly.
        Conference neuro = TestSupport.downloadCongress(103);
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("neuro2026").getPath(), null,
                android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        // A second congress row, id 199, is added so that info rows 7 and 8 can be moved to it.
        db.execSQL("INSERT INTO congress (id, name) VALUES (199, 'Neuro Satellite')");
        db.execSQL("UPDATE congress_info SET congress_id = 199 WHERE info_id IN (7, 8)");
        db.close();
        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(neuro)).setup().get();
        // The inbox entry is still in the drawer and serves as a control; clickDrawer returns
        // whether it found an entry.
        assertTrue(TestSupport.clickDrawer(agenda, pl.bramevex.myconf.activities.InboxSherlockFragmentActivity.class));
        // With those info rows now under congress 199, the drawer has no News entry for congress
        // 103.
        assertFalse(TestSupport.clickDrawer(agenda, NewsSherlockFragmentActivity.class));
    }
}
