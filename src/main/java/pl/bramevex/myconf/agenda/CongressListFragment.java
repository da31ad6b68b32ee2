/*
 * Keeps a list of congress items, loaded either all at once from the congresses stored on the
 * device (offline filter) or from the server in pages of 10. Alongside the list it keeps a map
 * from congress id to list position, and it reports results to a target fragment through
 * TaskCallbacks. startLoading resets all paging state and runs a LoadCongressesTask; loadNextPage
 * runs another task for the next page, and onPostExecute appends each result and merges its
 * positions. Status changes arrive on the Otto bus as CongressStateEvent and CongressListEvent,
 * are written into the matching item, and the adapter is notified for that row. Opening a congress
 * either starts the agenda, runs a CongressStatusUpdater, asks for a newer app version, or
 * downloads through DeltaSyncClient. That download's progress, cancel and finish callbacks come
 * back here and are posted on the bus as status events.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.DelB2MatchQuestionDialog;
import pl.bramevex.myconf.activities.NewAppVerQuestionDialog;
import pl.bramevex.myconf.agenda.CongressesFragment.CongressItem;
import pl.bramevex.myconf.common.AppUtils;
import pl.bramevex.myconf.common.BusHolder;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.congress.CongressListEvent;
import pl.bramevex.myconf.congress.CongressStateEvent;
import pl.bramevex.myconf.congress.CongressStatusUpdater;
import pl.bramevex.myconf.data.MainAppEvent;
import pl.bramevex.myconf.congress.ServerClient;
import pl.bramevex.myconf.filter.CongressFilter;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.stats.ClearStatsTask;
import pl.bramevex.myconf.sync.Tracker;
import pl.bramevex.myconf.update.CongressDeleteTask;
import pl.bramevex.myconf.update.DeltaSyncClient;
import pl.bramevex.myconf.update.CongressUpdateTask;
import pl.bramevex.myconf.update.errors.DeltaSyncException;

/**
 * This fragment holds the list of congress names and the controlls for fetching
 * and downloading the collections.
 * It loads its children in background (list of titles) and contains the task
 * objects (fetching from the server, downloading congresses)
 */
public class CongressListFragment extends Fragment implements CongressUpdateTask.FinishListener, CongressUpdateTask.ProgressListener {
    /**
     * Set by the owner through setAdapter. Every list change checks it for null, so the data stays
     * correct without one and only notifications are skipped.
     */
    private RecyclerView.Adapter adapter;
    private LoadCongressesTask loadTask;
    private CongressFilter query;
    private TaskCallbacks callbacks;
    /**
     * Maps congress id to its index in congresses, so the two must change together. It is null
     * until the first load finishes, and startLoading sets it back to null.
     */
    private HashMap<Integer, Integer> positionById;
    /**
     * Static, so it is shared by all instances. openCongress sets it and startAgenda clears it.
     */
    public static Integer selectedId;
    /**
     * Null until the first successful load. Online pages are appended to it in load order.
     */
    ArrayList<CongressItem> congresses;
    private String appVersion;
    /**
     * Registered in onCreate and unregistered in onDestroy, so bus events reach this fragment only
     * between those two calls.
     */
    private com.squareup.otto.Bus eventBus = BusHolder.getBus();
    /**
     * Used by readOfflineCongresses with binarySearch to insert each item at its sorted place.
     */
    private NameComparator nameComparator = new NameComparator();

    boolean loaded = false;
    /**
     * Becomes true once a load returns fewer than 10 items, or after any offline load. While it is
     * true, loadNextPage does nothing.
     */
    boolean lastPageLoaded = false;
    boolean loading = false;
    /**
     * Counts successful loads since the last startLoading. It picks the page in the server URL and
     * the offset of that page's positions.
     */
    private int page = 0;

    public CongressListFragment() {
        // Empty constructor required for fragment subclasses
    }

    @com.squareup.otto.Subscribe
    public void metadataUpdateEvent(CongressListEvent event) {
        // onPostExecute posts each online page with this fragment's hashCode as sender, so the
        // fragment skips its own events and applies only those from other instances.
        if (event.getSenderHash() == hashCode()) {
            return;
        }
        ArrayList<CongressItem> congressesList = event.getCongresses();
        // Nothing is merged until both this list and the incoming list hold items.
        if (positionById == null || congresses == null || congresses.isEmpty() || congressesList == null || congressesList.isEmpty()) {
            return;
        }
        for (CongressItem item : congressesList) {
            // Incoming items whose id is not in this list are ignored.
            Integer position = positionById.get(item.getId());
            if (position != null) {
                congresses.get(position).update(item);
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Lets the read helpers poll for cancellation between slow steps without holding the AsyncTask
     * itself.
     */
    public interface CancelSignal {
        /**
         * Returns true if the task is cancelled.
         */
        boolean isCancelled();
    }

    public static class TaskCancelProbe implements CancelSignal {
        AsyncTask task;

        public TaskCancelProbe(AsyncTask task) {
            this.task = task;
        }

        @Override
        public boolean isCancelled() {
            // A probe with no task reports cancelled, so the readers stop.
            return task != null ? task.isCancelled() : true;
        }
    }

    @Override
    public void onAttach(Context activity) {
        Logger.debug("Task", "onAttach starts..");
        super.onAttach(activity);
        // Throws unless setTargetFragment was given a TaskCallbacks implementation before this
        // fragment is attached.
        if (!(getTargetFragment() instanceof TaskCallbacks)) {
            throw new IllegalStateException("Target fragment must implement the TaskCallbacks interface.");
        }
        // Hold a reference to the target fragment so we can report the
        // task's results to it.
        callbacks = (TaskCallbacks) getTargetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so the list, the paging state and the running
        // task survive. callbacks is cleared in onDetach and set again on the next attach.
        setRetainInstance(true);
        appVersion = AppUtils.getAppVersion(getContext());
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // cancel(true) makes the task's isCancelled checks return null early. AsyncTask then calls
        // onCancelled instead of onPostExecute, so the result is never applied.
        if (loadTask != null)
            loadTask.cancel(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @com.squareup.otto.Subscribe
    public void statusUpdateEvent(CongressStateEvent eventCongress) {
        // Offline lists hold only stored congresses. Status 3 therefore reloads the whole list to
        // pick up a newly stored congress, and status 4 drops the row. Online lists update the row
        // in place.
        if (query.isOffline()) {
            if (eventCongress.getStatus() == 3) {
                startLoading(query, getContext());
            }
            if (eventCongress.getStatus() == 4) {
                removeCongress(eventCongress.getCongressId());
            }
        } else {
            updateCongressState(eventCongress.getCongressId(), eventCongress);
        }
    }

    private void downloadCongress(Congress congress) {
        // Only shows a notice when there is no network; the download below is still started.
        showNoInternetMessage();
        String[] servers = getContext().getResources().getStringArray(R.array.delta3_servers);
        DeltaSyncClient client = new DeltaSyncClient(congress, servers);
        try {
            // This fragment is passed as both the finish listener and the progress listener, so
            // onUpdateFinished and onUpdateProgress receive the download's callbacks.
            client.start(getContext().getApplicationContext(), this, this, null, true);
        } catch (DeltaSyncException e) {
            e.printStackTrace();
            // A failure to start is reported as an unsuccessful finish, which posts status 1 for
            // the congress.
            onUpdateFinished(false, null, congress);
        }
    }


    private void showNoInternetMessage() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The Snackbar needs the header view, so it is shown only when the activity implements
        // CongressesFragmentListener.
        if (!HttpConnector.isNetworkAvailable(getActivity()) && activity instanceof CongressesFragment.CongressesFragmentListener) {
            Snackbar.make(((CongressesFragment.CongressesFragmentListener) activity).getHeaderView(), R.string.download_no_internet_conn, Snackbar.LENGTH_SHORT).show();
        }
    }

    public ArrayList<CongressesFragment.CongressItem> getCongresses() {
        return congresses;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Callbacks through which the target fragment gets the loading results.
     */
    interface TaskCallbacks {
        void onLoadFinished();

        void onLoadError(Exception ex);

        void onListEmpty();
    }

    /**
     * These are the return values we need from the task.
     */
    public static class LoadResult {
        public ArrayList<CongressItem> congresses;
        public HashMap<Integer, Integer> positions;
        public boolean complete;
        public Exception error;
    }


    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onUpdateFinished(boolean succes, Date lastUpdateTime, Congress congress) {
        // On success the conference is opened only while the fragment has a context and an
        // adapter. Otherwise the finished download is not followed by opening it.
        if (succes) {
            if (getContext() != null && adapter != null) {
                Conference conference = new Conference();
                conference.setSequence(congress.getId());
                conference.setCongress(congress);
                CongressStatusUpdater.openConference(conference, getContext());
            }
        }
        if (!succes) {
            // Failure posts status 1 with progress 0, which statusUpdateEvent writes into the row,
            // either here or in another fragment.
            BusHolder.getBus().post(new CongressStateEvent(congress.getId(), 1, 0));
        }
    }

    @Override
    public void onUpdateCancelled(Congress congress) {
        if (congress == null) {
            return;
        }
        BusHolder.getBus().post(new CongressStateEvent(congress.getId(), 1, 0));
    }

    @Override
    public void onUpdateProgress(int progress, Congress congress) {
        // Negative progress values are dropped and not forwarded.
        if (progress < 0) {
            return;
        }
        // Progress travels as status 2. updateCongressState stores the progress value only for
        // that status.
        BusHolder.getBus().post(new CongressStateEvent(congress.getId(), 2, progress));
    }

    /**
     * This is the actual background task. We move any heavy lifting we do
     * here, allowing the parent fragment to maintain an accurate state even
     * in the middle of some processing.
     */
    private class LoadCongressesTask extends AsyncTask<Void, Void, LoadResult> {
        /**
         * The task keeps its own query, so onPostExecute checks the filter the task was started
         * with.
         */
        CongressFilter query;
        Context context;

        public LoadCongressesTask(CongressFilter query, Context context) {
            this.query = query;
            this.context = context;
        }

        @Override
        protected LoadResult doInBackground(Void... ps) {
            LoadResult result = new LoadResult();
            try {
                // An offline read returns every stored congress at once, so the result is always
                // complete.
                if (query.isOffline()) {
                    result = readOfflineCongresses(result, context, new TaskCancelProbe(this));
                    // The readers return null when cancelled. Returning here keeps result.complete
                    // from being set on a null result.
                    if (isCancelled()) return null;
                    result.complete = true;
                } else {
                    // Online reads fetch 10 per page. A page with fewer than 10 items marks the
                    // end: 23 congresses give pages of 10, 10 and 3, and the third page sets
                    // complete. With 20 congresses an extra empty page is needed to finish.
                    result = readCongressesFromUri(result, context, query.getUri(), page, 10, new TaskCancelProbe(this));
                    if (isCancelled()) return null;
                    if (result.congresses != null && result.congresses.size() < 10) {
                        result.complete = true;
                    }
                }
            } catch (Exception ex) {
                // Any exception, including network, JSON and date parse failures, is stored rather
                // than thrown. If the reader threw, result is still the fresh object from the
                // start of the method.
                result.error = ex;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            loading = true;
        }

        @Override
        protected void onPostExecute(LoadResult result) {
            loading = false;
            if (result.error == null) {
                if (congresses == null) {
                    // The first result becomes the list. Later pages are appended, and their
                    // positions were already offset by page times 10 in readCongressesFromUri.
                    congresses = result.congresses;
                } else {
                    congresses.addAll(result.congresses);
                }
                if (positionById == null) {
                    positionById = result.positions;
                } else {
                    positionById.putAll(result.positions);
                }
                loaded = true;
                lastPageLoaded = result.complete;
                // page advances after every successful load, including offline loads.
                page++;
                if (callbacks != null) {
                    callbacks.onLoadFinished();
                }
                if(!query.isOffline()) {
                    // Only this page's items are posted, tagged with this fragment's hash so
                    // metadataUpdateEvent here ignores them.
                    eventBus.post(new CongressListEvent(result.congresses, CongressListFragment.this.hashCode()));
                }
            } else if (callbacks != null) {
                // On error nothing is merged and page does not advance, so calling loadNextPage
                // again retries the same page.
                callbacks.onLoadError(result.error);
            }
        }
    }

    public void startLoading(CongressFilter query, Context context) {
        // The previous task is cancelled before the state is reset, so its late result cannot be
        // appended to the new list.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        this.query = query;
        this.loaded = false;
        this.lastPageLoaded = false;
        this.page = 0;
        this.congresses = null;
        this.positionById = null;
        if (adapter != null) {
            // Notified after congresses is nulled, so the adapter redraws with no items before the
            // new load arrives.
            adapter.notifyDataSetChanged();
        }
        loadTask = new LoadCongressesTask(query, context);
        loadTask.execute();
    }

    public void loadNextPage(Context context) {
        if (!lastPageLoaded) {
            // Continues with the stored query and page. It reuses the loadTask field, so onDestroy
            // and startLoading cancel the latest task.
            loadTask = new LoadCongressesTask(query, context);
            loadTask.execute();
        }
    }

    public void openCongress(int congressId, Context context) {
        selectedId = congressId;
        // Precondition: congressId must be in the loaded list. A missing id unboxes null and
        // throws NullPointerException.
        int position = positionById.get(congressId);
        CongressItem item = congresses.get(position);
        Congress congress = item.getCongress();
        // Congresses already stored on the device are marked status 3 and open the agenda straight
        // away.
        if (CongressPrefs.isCongressLoaded(context, congress)) {
            try {
                item.setStatus(3);
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
                startAgenda(new Conference(congressId, congress), context);
            } catch (Exception e) {
            }
        } else {
            // Status 2 with progress 0 is posted before any of the three branches below. The
            // version-dialog branch resets it to status 1 itself, and a failed or cancelled
            // download resets it through the update callbacks.
            eventBus.post(new CongressStateEvent(congressId, 2, 0));
            // A stored delta version means earlier download data exists, so CongressStatusUpdater
            // is run for it instead of a fresh download.
            if (CongressPrefs.getDeltaVersion(context, congress.getPath()) != null) {
                CongressStatusUpdater updateTask = new CongressStatusUpdater(getContext().getApplicationContext());
                updateTask.execute(congress, true);
            } else {
                // A congress needing a newer app version than appVersion shows the dialog and does
                // not download.
                if (congress.getMinAppVersion() != null && AppUtils.isNewerVersion(context, appVersion, congress.getMinAppVersion())) {
                    Intent intent = new Intent(context, NewAppVerQuestionDialog.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    eventBus.post(new CongressStateEvent(congressId, 1, 0));
                } else {
                    downloadCongress(congress);
                }
            }
        }
    }

    /**
     * Removes a loaded congress. Status 4 is posted first, so an offline list drops the row.
     */
    public void deleteCongress(final Congress congress, Context context) {
        eventBus.post(new CongressStateEvent(congress.getId(), 4, 0));
        // If the deleted congress is the current one, the saved current congress is cleared.
        if (congress.getId() == CongressPrefs.loadCurrentCongress(context).getSequence()) {
            CongressPrefs.clearCurrentCongress(context);
        }
        if (congress.getParams() != null) {
            // b2match congresses with stored meetings open DelB2MatchQuestionDialog with the path
            // as cName and leave the clearing to it. Without meetings, the congress data and
            // tracker entries are cleared directly.
            if (congress.getParams().containsKey("b2match") && congress.getParams().get("b2match").equals("true")) {
                Map<String, Long> meetingsMap = CongressPrefs.getMeetingEvents(context, congress.getPath());
                if (meetingsMap != null && meetingsMap.size() > 0) {
                    Intent intent = new Intent(context, DelB2MatchQuestionDialog.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("cName", congress.getPath());
                    startActivity(intent);
                } else {
                    CongressPrefs.clearCongressData(context, congress.getPath(), false);
                    Tracker.getInstance().clearCongress(context, congress.getPath());
                }
            }
        }
        if (congress.getParams() != null) {
            // ClearStatsTask runs only when the stats param is exactly "on".
            if (congress.getParams().containsKey("stats") && congress.getParams().get("stats").equals("on")) {
                new ClearStatsTask(context).execute(congress.getPath());
            }
        }
        // When more than one stored congress shares the same path, only this congress's user data
        // and stored record are removed, and its row returns to status 1. Otherwise
        // CongressDeleteTask removes the congress data.
        if (CongressPrefs.countCongressesByPath(congress.getPath(), context) > 1) {
            CongressPrefs.clearUserConferences(context, congress.getId());
            CongressPrefs.removeLoadedCongress(context, congress);
            eventBus.post(new CongressStateEvent(congress.getId(), 1, 0));
        } else {
            CongressDeleteTask clearTask = new CongressDeleteTask(congress, context);
            clearTask.execute();
        }
    }

    /**
     * Static so it can be called without a fragment instance. It saves the conference as current,
     * subscribes to its push topic, starts the agenda activity and posts MainAppEvent.
     */
    public static void startAgenda(Conference conference, Context context) {
        selectedId = null;
        CongressPrefs.saveCurrentCongress(context, conference);
        // The topic joins a fixed prefix and the congress id; for id 57 it is "C4ME57".
        String topic = "C4ME" + conference.getCongress().getId();
        Logger.info(CongressStatusUpdater.class.getSimpleName(), "Subscribing to topic: " + topic);
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        Intent intent = new Intent(context, AgendaSherlockFragmentActivity.class);
        intent.putExtra(MainDrawerActivity.congressKeyExtra, conference.getSequence());
        // The activity gets the conference sequence and its active flag as extras.
        intent.putExtra(MainDrawerActivity.customCongressKeyExtra, conference.isActive());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        BusHolder.getBus().post(new MainAppEvent());
    }

    private void updateCongressState(int sequence, CongressStateEvent event) {
        if (positionById == null || congresses == null) {
            return;
        }
        // Events for congresses not in this list are ignored.
        if (!positionById.containsKey(sequence)) {
            return;
        }
        int position = positionById.get(sequence);
        congresses.get(position).setStatus(event.getStatus());
        // Progress is stored only with status 2. Other statuses keep the item's last progress
        // value.
        if (event.getStatus() == 2) {
            congresses.get(position).setProgress(event.getProgress());
        }
        if (adapter == null) {
            return;
        }
        adapter.notifyItemChanged(position);
    }

    private void removeCongress(int sequence) {
        if (positionById == null || congresses == null) {
            return;
        }
        if (!positionById.containsKey(sequence)) {
            return;
        }
        int position = positionById.get(sequence);
        // position is a primitive int, so this calls remove(int index), not remove(Object).
        congresses.remove(position);
        positionById.remove(sequence);
        // Rows after the removed one shift down by one, so their map entries are rewritten.
        // Removing index 2 of 5 moves the items at 3 and 4 to 2 and 3.
        for (int i = position; i < congresses.size(); i++) {
            positionById.put(congresses.get(i).getId(), i);
        }

        if (adapter == null) {
            return;
        }
        // onListEmpty is reached only when an adapter is set, because the method returns earlier
        // without one.
        adapter.notifyItemRemoved(position);
        if (callbacks != null) {
            if (congresses.size() == 0) {
                callbacks.onListEmpty();
            }
        }
    }

    /**
     * Reads the congresses stored on the device, sorted with the name comparator.
     * Returns null when the task was cancelled.
     */
    private LoadResult readOfflineCongresses(LoadResult result, Context context, CancelSignal cancelProbe) {
        Logger.debug("Task", "readOfflineCongresses starts..\nFragment: " + query.getName() + "\ncontext()=" + context);
        // Fresh containers, so the result never holds items from an earlier call.
        result.congresses = new ArrayList<>();
        result.positions = new HashMap<>();
        // refreshLoadedCongresses runs before the null check below; it catches its own exceptions,
        // so a null table only skips the refresh.
        Hashtable<Integer, Congress> loaded = CongressPrefs.loadLoadedCongresses(context);
        // The cancel check runs after the storage read, before the server refresh.
        if (cancelProbe.isCancelled()) return null;
        refreshLoadedCongresses(loaded, context);
        if (loaded != null) {
            for (Integer congressId : loaded.keySet()) {
                CongressItem item = new CongressItem(loaded.get(congressId), 3);
                // binarySearch returns minus the insertion point minus one when no equal name is
                // found. ~index turns -3 into 2, the index that keeps the list sorted.
                int index = Collections.binarySearch(result.congresses, item, nameComparator);
                if (index < 0) {
                    index = ~index;
                }
                result.congresses.add(index, item);
                if (cancelProbe.isCancelled()) return null;
            }
            // Positions are filled only after all inserts, because each insert shifts the later
            // items' indexes.
            if (result.congresses != null) {
                for (int i = 0; i < result.congresses.size(); i++)
                    result.positions.put(result.congresses.get(i).getId(), i);
            }
        }
        return result;
    }

    private LoadResult readCongressesFromUri(LoadResult result, Context context, String uri, int page, int pageSize, CancelSignal cancelProbe) throws ParseException, JSONException {
        Logger.debug("Task", "readCongressesFromUri starts..\nFragment: " + query.getName() +"\ncontext()=" + context);
        result.congresses = new ArrayList<>();
        result.positions = new HashMap<>();

        // The page and size are appended to the filter's URI; page 2 with size 10 fetches uri +
        // "2/10".
        String jsonStr = ServerClient.fetch(uri + page + "/" + pageSize, context);
        if (cancelProbe.isCancelled()) return null;
        ArrayList<Congress> list = parseCongresses(jsonStr, context, true);
        if (cancelProbe.isCancelled()) return null;
        if (list != null) {
            for (Congress congress : list) {
                boolean opened = CongressPrefs.isCongressLoaded(context, congress);
                // Congresses already stored on the device get status 3, others status 1.
                result.congresses.add(new CongressItem(congress, opened ? 3 : 1));
                // Indexes are offset by page times 10 so they match the combined list after
                // onPostExecute appends. The third item of page 1 maps to 2 + 10 = 12. The offset
                // uses the fixed 10 the task passes as pageSize.
                result.positions.put(congress.getId(), result.congresses.size() - 1 + page * 10);
                if (cancelProbe.isCancelled()) return null;
            }
        }
        return result;
    }

    // Refreshes the stored congresses with their current data from the server; failures are ignored.
    private void refreshLoadedCongresses(Hashtable<Integer, Congress> loaded, Context context) {
        try {
            StringBuilder ids = new StringBuilder();
            // count falls to 0 on the last id, so commas go only between ids: ids 4, 7 and 9 give
            // "4,7,9".
            int count = loaded.keySet().size();
            for (Integer congressId : loaded.keySet()) {
                count--;
                if (count > 0) {
                    ids.append(congressId).append(",");
                } else {
                    ids.append(congressId);
                }
            }
            String jsonStr = ServerClient.fetch("/availableCon2/resources/entities.tcongresses/ids/" + ids.toString(), context);
            ArrayList<Congress> list = parseCongresses(jsonStr, context, true);
            if (list != null) {
                for (Congress c : list) {
                    // Entries are replaced in the same table that readOfflineCongresses then
                    // iterates, so the list shows the refreshed server data.
                    loaded.put(c.getId(), c);
                }
            }
        } catch (Exception ex) {
        }
    }

    private ArrayList<Congress> parseCongresses(String jsonStr, Context context, boolean writeJsonToFile) throws ParseException, JSONException {
        ArrayList<Congress> list = new ArrayList<Congress>();
        // The pattern expects a numeric zone offset such as +0100. Locale.ENGLISH keeps parsing
        // independent of the device locale.
        SimpleDateFormat serverDateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        JSONObject json = new JSONObject(jsonStr);
        // A missing tCongresses array, or any missing required field below, throws JSONException
        // and fails the whole load.
        JSONArray congresses = json.getJSONArray("tCongresses");
        for (int i = 0; i < congresses.length(); i++) {
            JSONObject jsonObject = congresses.getJSONObject(i);
            Congress congress;
            // The version comes from the first element of ver when that array is not empty.
            // Otherwise the constructor without a version is used.
            if (jsonObject.has("ver") && jsonObject.getJSONArray("ver").length() > 0) {
                congress = new Congress(serverDateParser.parse(jsonObject.getString("startDate")),
                        serverDateParser.parse(jsonObject.getString("endDate")),
                        jsonObject.getString("path"),
                        jsonObject.getInt("id"),
                        jsonObject.getInt("localId"),
                        jsonObject.getString("name"),
                        jsonObject.getString("longname"),
                        jsonObject.getString("place"),
                        jsonObject.getJSONArray("ver").getJSONObject(0).getString("version")
                );
            } else {
                congress = new Congress(serverDateParser.parse(jsonObject.getString("startDate")),
                        serverDateParser.parse(jsonObject.getString("endDate")),
                        jsonObject.getString("path"),
                        jsonObject.getInt("id"),
                        jsonObject.getInt("localId"),
                        jsonObject.getString("name"),
                        jsonObject.getString("longname"),
                        jsonObject.getString("place")
                );
            }
            congress.setJson(jsonObject);
            // Each and_p entry becomes a keyV to valV pair, and a repeated key keeps its last
            // value. deleteCongress reads b2match and stats from these params.
            if (jsonObject.has("and_p")) {
                if (jsonObject.getJSONArray("and_p").length() > 0) {
                    JSONArray urlsJSON = jsonObject.getJSONArray("and_p");
                    HashMap<String, String> sourceUrls = new HashMap<>(urlsJSON.length());
                    for (int j = 0; j < urlsJSON.length(); j++) {
                        JSONObject urlJson = urlsJSON.getJSONObject(j);
                        sourceUrls.put(urlJson.getString("keyV"), urlJson.getString("valV"));
                    }
                    congress.setParams(sourceUrls);
                }
            }
            if (jsonObject.has("icon")) {
                congress.setIcon(jsonObject.getString("icon"));
            }
            if (jsonObject.has("banner")) {
                congress.setBanner(jsonObject.getString("banner"));
            }
            // For congresses stored on the device, the saved JSON is replaced with what the server
            // just sent.
            if (writeJsonToFile && CongressPrefs.isCongressLoaded(context, congress)) {
                CongressPrefs.saveLoadedCongressJson(context, congress, jsonObject.toString());
            }
            list.add(congress);
        }
        return list;
    }

    static class NameComparator implements Comparator<CongressesFragment.CongressItem> {
        @Override
        public int compare(CongressesFragment.CongressItem lhs, CongressesFragment.CongressItem rhs) {
            // Compares rhs to lhs, so names sort descending: "Beta" comes before "Alpha".
            return rhs.getCongress().getName().compareTo(lhs.getCongress().getName());
        }
    }
}
