/*
 * Helpers the Robolectric tests share to drive the app without a device. waitFor is the pump the
 * others rely on: between polls it advances the main looper, so posted work and background results
 * get delivered. downloadCongress ties the pieces together: it fetches a congress entry from the
 * server, runs the app's delta sync with a listener, and waits for the result. startNext, texts,
 * clickDrawer and clickMenu then build, read and tap the screens the app asks for. Launches are
 * read from Robolectric's started-activity queues, and each queued intent can be taken only once.
 */
package pl.bramevex.myconf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.congress.CongressStatusUpdater;
import pl.bramevex.myconf.congress.ServerClient;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.update.CongressUpdateTask;
import pl.bramevex.myconf.update.DeltaSyncClient;

/** What the tests share: the stand-in server, waiting for the app's background work, and reading a screen. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Wraps the checked exception of StandInServer.start in IllegalStateException, so tests and
     * lambdas can call it without a throws clause.
     */
    public static StandInServer server() {
        try {
            return StandInServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server", e);
        }
    }

    /** Runs the main looper, letting threads and AsyncTasks work, until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time. The condition is checked before the deadline, so a
        // condition that already holds returns after a single idle, with no sleep.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idle runs everything already due on the main looper, so results posted by other
            // threads are in place before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            // Advancing the looper clock by 20 ms lets messages posted with a delay come due; idle
            // alone would never reach them.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Starts the activity that the given one asked Android to start, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) {
        // The activity's own queue is checked first. Intents started through the application
        // context land on the application's queue, which is the fallback.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            // The class comes from the intent's component, so the intent must be explicit; an
            // intent without a component throws NullPointerException here.
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            // setup takes the new activity through create, start and resume with the queued
            // intent, as a real launch would.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views under view, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * An invisible view ends the walk for its whole subtree, so nothing inside a GONE or INVISIBLE
     * container is collected. The walk is depth-first, a parent before its children in child
     * order.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Downloads a catalogue congress (e.g. 101 = icu2019) the way the congress list's Download does
     * (DeltaSyncClient.start with notifyConferences, then CongressStatusUpdater.openConference on success):
     * the database is installed, the congress registered as loaded and saved as current, its push topic
     * subscribed. The app's intent for AgendaSherlockFragmentActivity is taken off the started-activity
     * queue; start that screen with {@link #agendaIntent(Conference)}. Returns the current congress.
     */
    public static Conference downloadCongress(int congressId) {
        server();
        Context app = RuntimeEnvironment.getApplication();
        // the app keeps its planner database open in a static; one left by an earlier test still points at that
        // test's files (visited stands, planner rows): close it so this test's app opens its own
        pl.bramevex.myconf.planner.data.AgendaDao.getPlannerDatabase(app).close();
        // croutons queued by an earlier test's activities would hold back this test's
        de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
        // done[0] records that a listener callback ran, and done[1] whether the sync succeeded;
        // arrays let the anonymous listener write them.
        final boolean[] done = {false, false};
        try {
            // Only the first element of tCongresses is used. A missing or empty array makes
            // getJSONArray or getJSONObject throw, which is reported as the IllegalStateException
            // below.
            String json = ServerClient.fetch("/availableCon2/resources/entities.tcongresses/ids/" + congressId, app);
            JSONObject item = new JSONObject(json).getJSONArray("tCongresses").getJSONObject(0);
            // Z parses numeric offsets such as +0100, and Locale.ENGLISH keeps parsing independent
            // of the JVM's default locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
            Congress congress = new Congress(format.parse(item.getString("startDate")), format.parse(item.getString("endDate")),
                    item.getString("path"), item.getInt("id"), item.getInt("localId"), item.getString("name"),
                    item.getString("longname"), item.getString("place"));
            congress.setJson(item);
            // The optional and_p pairs become the params map, keyed by keyV; a repeated keyV keeps
            // the last value. With no array, or an empty one, setParams is never called.
            JSONArray ps = item.optJSONArray("and_p");
            if (ps != null && ps.length() > 0) {
                HashMap<String, String> params = new HashMap<>();
                for (int i = 0; i < ps.length(); i++) {
                    params.put(ps.getJSONObject(i).getString("keyV"), ps.getJSONObject(i).getString("valV"));
                }
                congress.setParams(params);
            }
            // optString with a null fallback leaves icon and banner null when the entry lacks
            // them.
            congress.setIcon(item.optString("icon", null));
            congress.setBanner(item.optString("banner", null));
            // The sync gets its server list from the app's own resources.
            String[] servers = app.getResources().getStringArray(pl.bramevex.icu2019.R.array.delta3_servers);
            new DeltaSyncClient(congress, servers).start(app, null, new CongressUpdateTask.FinishListener() {
                @Override
                public void onUpdateFinished(boolean success, Date date, Congress target) {
                    done[0] = true;
                    done[1] = success;
                    if (success) {
                        Conference conference = new Conference();
                        conference.setSequence(target.getId());
                        conference.setCongress(target);
                        // openConference runs only on success, and the agenda intent checked after
                        // the wait comes from this path; a failed sync never reaches it.
                        CongressStatusUpdater.openConference(conference, app);
                    }
                }

                @Override
                public void onUpdateCancelled(Congress target) {
                    // A cancel sets only done[0], so after the wait it is reported as a failed
                    // download.
                    done[0] = true;
                }
            }, null, true);
        } catch (Exception e) {
            throw new IllegalStateException("download of congress " + congressId, e);
        }
        // Waiting runs the looper, which delivers the listener callbacks; if no callback ever
        // comes, waitFor times out after 20 s.
        waitFor(() -> done[0]);
        if (!done[1]) {
            throw new AssertionError("download of congress " + congressId + " failed");
        }
        // The agenda intent is removed from the application's queue here, so a later startNext
        // will not pick it up.
        Intent agenda = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (agenda == null || !agenda.getComponent().getClassName().equals(AgendaSherlockFragmentActivity.class.getName())) {
            throw new AssertionError("the agenda was not opened: " + agenda);
        }
        // Returns what the app saved as the current congress, not the Conference built in the
        // listener.
        return CongressPrefs.loadCurrentCongress(app);
    }

    /** Taps the drawer row that opens target (rows follow the header at list position 0); false if there is none. */
    public static boolean clickDrawer(Activity activity, Class<?> target) {
        // menuItems is private, so it is read by reflection. The adapter position is i + 1 because
        // the header holds position 0, so the third item (i = 2) is clicked as row 3. While
        // menuItems is still null the method returns false, which lets callers poll it with
        // waitFor.
        android.widget.ListView list = activity.findViewById(pl.bramevex.icu2019.R.id.left_drawer);
        List<pl.bramevex.myconf.drawer.DrawerItem> items = org.robolectric.util.ReflectionHelpers.getField(activity, "menuItems");
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i).getTargetClass() == target) {
                list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, i + 1);
                return true;
            }
        }
        return false;
    }

    /** Taps an item of the activity's action bar menu (its real item, so the listeners fragments set on it run). */
    public static void clickMenu(Activity activity, int id) {
        android.support.v7.widget.Toolbar[] bar = {null};
        // Polls until a Toolbar exists in the window and its menu holds the id. The assignment
        // inside the lambda keeps the found toolbar for the call below.
        waitFor(() -> (bar[0] = toolbar(activity.getWindow().getDecorView())) != null && bar[0].getMenu().findItem(id) != null);
        // performIdentifierAction returns false when nothing handled the item, and that fails the
        // test.
        if (!bar[0].getMenu().performIdentifierAction(id, 0)) {
            throw new AssertionError("menu item not handled: " + id);
        }
        // Runs the work the item's handler posted before control returns to the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first Toolbar found, or null.
     */
    private static android.support.v7.widget.Toolbar toolbar(View view) {
        if (view instanceof android.support.v7.widget.Toolbar) {
            return (android.support.v7.widget.Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.support.v7.widget.Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs body with every connection refused (sent to a proxy at 127.0.0.1:9), then puts the proxy selector back. */
    public static void withConnectionsRefused(Runnable body) {
        java.net.ProxySelector direct = java.net.ProxySelector.getDefault();
        // This replaces the JVM-wide default, so every connection made while body runs is
        // affected, whatever thread makes it.
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public List<java.net.Proxy> select(java.net.URI uri) {
                return java.util.Collections.singletonList(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                        new java.net.InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress sa, java.io.IOException ioe) {
            }
        });
        try {
            body.run();
        } finally {
            // Restoring in finally puts the previous selector back even when body throws, so later
            // tests connect normally.
            java.net.ProxySelector.setDefault(direct);
        }
    }

    /** The intent the app starts AgendaSherlockFragmentActivity with for a congress (CongressListFragment.startAgenda). */
    public static Intent agendaIntent(Conference conference) {
        // The congress key carries the conference's sequence and the custom key its isActive flag.
        return new Intent(RuntimeEnvironment.getApplication(), AgendaSherlockFragmentActivity.class)
                .putExtra(pl.bramevex.myconf.common.MainDrawerActivity.congressKeyExtra, conference.getSequence())
                .putExtra(pl.bramevex.myconf.common.MainDrawerActivity.customCongressKeyExtra, conference.isActive());
    }
}
