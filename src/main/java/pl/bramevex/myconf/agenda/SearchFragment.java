/*
 * Runs a paged text search over the current congress's database and shows sessions, events and
 * speakers in one list with a sticky header per section. search() starts a query at offset 0. Each
 * SearchTask runs one page on the serial executor, writes the shared *Matches fields and posts a
 * message to the handler with the query text. runSearch then decides from the page sizes whether
 * to queue another page with the same text. offset, lastQuery and searchTask form the paging
 * state: onPause cancels and rewinds one page, and onResume reissues it. The adapter reads
 * sessions, events and speakers, which are separate fields from the ones the task fills.
 */
package pl.bramevex.myconf.agenda;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.navigation.FragmentHost;
import pl.bramevex.myconf.chair.model.Chairperson;
import pl.bramevex.myconf.common.AppUtils;
import pl.bramevex.myconf.common.CongressFragment2;
import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.StringUtils;
import pl.bramevex.myconf.common.ViewUtils;
import pl.bramevex.myconf.common.ui.RobotoLightTextView;
import pl.bramevex.myconf.common.ui.RobotoTextView;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.speaker.model.Speaker;
import pl.bramevex.myconf.agenda.model.ChildAgendaItem;
import pl.bramevex.myconf.agenda.model.AgendaItem;
import pl.bramevex.myconf.search.dao.SearchDao;
import pl.bramevex.myconf.update.DatabaseLocks;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Search screen that shows matching sessions, events and speakers in one list with a sticky header
 * per section. Sessions and events load in pages of pageSize rows. Speakers load in full with the
 * first page only.
 */
public class SearchFragment extends CongressFragment2 {

    /**
     * The last text in the search field. onSaveInstanceState copies it here, and onActivityCreated
     * or onCreateView put it back into the field.
     */
    String searchText;

    /**
     * Static, so it is shared by every SearchFragment instance. onResume resets it to false.
     */
    private static boolean needsRefresh;
    /**
     * Built in onCreate and used by the adapter on the UI thread. The background task never
     * formats dates, so these non-thread-safe formatters stay on one thread.
     */
    private SimpleDateFormat dateTimeFormat;
    private SimpleDateFormat dayFormat;

    /**
     * speakerMatches, sessionMatches and eventMatches receive each page from SearchTask on a
     * background thread. speakers, sessions and events are the lists the adapter counts and shows.
     */
    ArrayList<Speaker> speakerMatches;
    ArrayList<Speaker> speakers;
    ArrayList<ChildAgendaItem> events;
    ArrayList<AgendaItem> sessions;
    ArrayList<AgendaItem> sessionMatches;
    ArrayList<ChildAgendaItem> eventMatches;
    private StickyListHeadersListView speakersList;
    EditText searchField;
    private ImageButton searchButton;
    SearchAdapter adapter;
    /**
     * Section header texts, read once in onCreate. getHeaderView picks one per section.
     */
    private String sessionsSeparator;
    private String eventsSeparator;
    private String peopleSeparator;
    /**
     * The container id that openEvent, openSession and openPerson pass to showFragment. It stays 0
     * when the arguments lack detail_id.
     */
    private int detailId;

    /**
     * Pixel sizes computed in onCreateView for the role grid and the roles legend.
     */
    private int iconSizeLarge;
    private int iconSizeSmall;
    private int borderWidth;
    private int doubleBorderWidth;
    private int roleTextSizeS;
    private int roleTextSizeM;
    private int roleTextSizeL;

    /**
     * The start row of the next page to request. It is advanced by pageSize each time a task is
     * created, so it runs one page ahead of the task in flight.
     */
    int offset = 0;
    /**
     * Rows per kind per page. runSearch treats a page with at least this many rows as possibly
     * having more.
     */
    private int pageSize = 50;
    /**
     * Set by onPause when it cancelled a paging task. onResume clears it when it reissues that
     * page.
     */
    boolean pendingLoad = false;
    /**
     * Non-null while a query may still have pages to fetch. search() sets it, and runSearch
     * replaces it or clears it.
     */
    private SearchParams lastQuery = null;
    /**
     * firstType and secondType serve both as message codes (first page or later page) and as the
     * animation types passed to ViewUtils.applyAnimation.
     */
    private final int firstType = 1;
    private final int secondType = 2;
    private SmoothProgressBar progressBar;
    /**
     * Kept in a field so that a retained instance with a new view, and a saved state, show the
     * same progress bar state.
     */
    private int progressVisibility = View.GONE;

    /**
     * The one task that may be running. search() cancels it before starting another, and onPause
     * cancels it while paging.
     */
    private AsyncTask<Void, Void, Void> searchTask;

    /**
     * The first visible row. It is saved in onSaveInstanceState and restored in onCreateView when
     * it is still in range.
     */
    int listPosition;
    Crouton balloon;
    Object lock = new Object();

    private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);

    /**
     * Receives the message that SearchTask.onPostExecute posts after each page. what holds
     * firstType or secondType, and obj holds the query text.
     */
    private Handler handler = new DataMessageHandler(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already bound searchField and progressBar when this runs, so restored
        // values go straight into the views.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("listPosition")) {
                listPosition = savedInstanceState.getInt("listPosition");
            }
            if (savedInstanceState.containsKey("searchText")) {
                searchText = savedInstanceState.getString("searchText");
                searchField.setText(searchText);
            }
            if (savedInstanceState.containsKey("pbVisibility")) {
                progressVisibility = savedInstanceState.getInt("pbVisibility");
                progressBar.setVisibility(progressVisibility);
            }
        } else {
            // Arguments are expected here. Both factory methods always set them.
            Bundle args = getArguments();
            if (args.containsKey("textToSearch")) {
                String toSearch = args.getString("textToSearch");
                if (toSearch != null) {
                    searchField.setText(toSearch);
                    searchText = toSearch;
                    // search() shows only a hint for text shorter than 3 characters after
                    // trimming. The argument is removed afterwards either way.
                    search(toSearch);
                    // The start-up query is removed once it has run, so that later recreation from
                    // these arguments does not run it again.
                    getArguments().remove("textToSearch");
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built on every attach. After a configuration change the retained fragment therefore gets
        // a fresh adapter tied to the new activity's inflater, while the result lists it reads
        // stay in the fragment.
        adapter = new SearchAdapter();
        adapter.setInflater(activity.getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pattern must match the stored start-time text for the day label to parse. dayFormat
        // turns the parsed date into a short month and day.
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dayFormat = new SimpleDateFormat("MMM dd");
        sessionsSeparator = getString(R.string.search_separator_sessions);
        eventsSeparator = getString(R.string.search_separator_events);
        peopleSeparator = getString(R.string.search_separator_people);
        // The fragment is retained across configuration changes, so results, offset, lastQuery and
        // the adapter survive. onCreateView only rebinds views to them.
        setRetainInstance(true);
        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            if (args.containsKey("detail_id")) {
                detailId = args.getInt("detail_id");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View v = inflater.inflate(R.layout.search_view, viewGroup, false);
        Context ctx = getActivity().getApplicationContext();
        // Sizes for showRoleIcons and buildRolesLegend: 48 dp and 24 dp, which at density 2 are 96
        // px and 48 px.
        iconSizeLarge = (int) AppUtils.dpToPx(48, ctx);
        iconSizeSmall = (int) AppUtils.dpToPx(24, ctx);
        // Rounding up keeps the border at least 1 px. 0.5 dp is 0.5 px at density 1, which becomes
        // 1 px; at density 3 it is 1.5 px, which becomes 2 px.
        borderWidth = (int) Math.ceil(AppUtils.dpToPx(0.5f, ctx));
        doubleBorderWidth = 2 * borderWidth;
        roleTextSizeS = (int) getResources().getDimension(R.dimen.peopleRolesSTextsize);
        roleTextSizeM = (int) getResources().getDimension(R.dimen.peopleRolesMTextsize);
        roleTextSizeL = (int) getResources().getDimension(R.dimen.peopleRolesLTextsize);
        searchField = v.findViewById(R.id.searchet);
        searchButton = v.findViewById(R.id.searchbt);
        speakersList = v.findViewById(R.id.speakerslist);
        speakersList.setFastScrollEnabled(true);
        speakersList.setOnScrollListener(new ScrollPositionListener(this));
        speakersList.setOnTouchListener(new DismissOnTouchListener(this));

        // A retained instance keeps searchText across view recreation, so the new field shows the
        // old text.
        if (searchText != null) {
            searchField.setText(searchText);
        }
        searchField.setOnEditorActionListener(new SearchActionListener(this));

        searchButton.setOnClickListener(new SearchTextClickListener(this));
        searchField.addTextChangedListener(new SearchTextWatcher(this));

        speakersList.setOnScrollListener(new ScrollPositionListener2(this));

        progressBar = v.findViewById(R.id.search_progress);
        // Applies the stored visibility so a recreated view shows the same progress state as the
        // one it replaces.
        progressBar.setVisibility(progressVisibility);

        ViewUtils.applyAnimation(speakersList, firstType, 100);
        ViewUtils.applyAnimation(progressBar, secondType, 50);

        // The adapter reads the fragment's result lists, which the retained instance still holds,
        // so earlier results reappear without a new query.
        speakersList.setAdapter(adapter);
        speakersList.setOnItemClickListener(itemClickListener);
        // Restores the scroll position only when it still falls inside the current list.
        if (speakersList != null && speakersList.getAdapter() != null && listPosition >= 0 && listPosition < speakersList.getAdapter().getCount()) {
            speakersList.setSelection(listPosition);
        }
        return v;
    }

    /**
     * While a search is still paging (lastQuery set), the running task is cancelled and the same
     * page is queued again for onResume. lastQuery and searchTask are always assigned together, so
     * searchTask is non-null here.
     */
    @Override
    public void onPause() {
        if (lastQuery != null) {
            searchTask.cancel(true);
            pendingLoad = true;
            // offset already points one page past the request that was running. Stepping back
            // makes onResume reissue that same page. For example, the first page runs at offset 0
            // and leaves offset at 50; pausing sets it back to 0, and resuming runs offset 0 again
            // and leaves 50.
            offset -= pageSize;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
        }
        // Reissues the page that onPause cancelled, with the skip flags the query had then. offset
        // is advanced right after, as in search() and runSearch().
        if (pendingLoad && lastQuery != null) {
            pendingLoad = false;
            searchTask = new SearchTask(getActivity().getApplicationContext(), lastQuery.query, offset, pageSize, lastQuery.skipSessions, lastQuery.skipEvents);
            offset += pageSize;
            searchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The view fields are null until onCreateView has run, so each is checked before it is
        // read. The values are also kept in fields, so a retained instance holds them without the
        // bundle.
        if (speakersList != null) {
            listPosition = speakersList.getFirstVisiblePosition();
            outState.putInt("listPosition", listPosition);
        }

        if (searchField != null) {
            searchText = searchField.getText().toString();
            outState.putString("searchText", searchText);
        }

        if (progressBar != null) {
            progressVisibility = progressBar.getVisibility();
            outState.putInt("pbVisibility", progressVisibility);
        }


        super.onSaveInstanceState(outState);
    }

    /**
     * A null input returns null. Otherwise the result is a new list with one new element built
     * from each source element, in the same order.
     */
    static ArrayList<AgendaItem> copySessions(ArrayList<AgendaItem> sessionMatches) {
        ArrayList<AgendaItem> copy = null;
        if (sessionMatches != null) {
            copy = new ArrayList<>(sessionMatches.size());
            for (AgendaItem ses : sessionMatches) {
                copy.add(new AgendaItem(ses));
            }
        }
        return copy;
    }

    /**
     * Works like copySessions for events: null stays null, otherwise each element is passed to new
     * ChildAgendaItem in the same order.
     */
    static ArrayList<ChildAgendaItem> copyEvents(ArrayList<ChildAgendaItem> eventMatches) {
        ArrayList<ChildAgendaItem> copy = null;
        if (eventMatches != null) {
            copy = new ArrayList<>(eventMatches.size());
            for (ChildAgendaItem ses : eventMatches) {
                copy.add(new ChildAgendaItem(ses));
            }
        }
        return copy;
    }

    /**
     * Works like copySessions for speakers: null stays null, otherwise each element is passed to
     * new Speaker in the same order.
     */
    static ArrayList<Speaker> copySpeakers(ArrayList<Speaker> speakerMatches) {
        ArrayList<Speaker> copy = null;
        if (speakerMatches != null) {
            copy = new ArrayList<>(speakerMatches.size());
            for (Speaker ses : speakerMatches) {
                copy.add(new Speaker(ses));
            }
        }
        return copy;
    }


    /**
     * Nothing opens when the activity is not a FragmentHost, which includes a detached fragment
     * whose getActivity() is null. The detail goes into detailId with transition 0 and no tag.
     */
    void openEvent(int eventId) {
        Activity activity = getActivity();
        if (activity instanceof FragmentHost) {
            ((FragmentHost) activity).showFragment(detailId, EventDescriptionFragment.newInstance(eventId), 0, null);
        }
    }

    /**
     * detailId is used twice: as the target container and as an argument to
     * SessionDescriptionFragment.create.
     */
    final void openSession(int sessionId) {
        Activity activity = getActivity();
        if (activity instanceof FragmentHost) {
            ((FragmentHost) activity).showFragment(detailId, SessionDescriptionFragment.create(sessionId, detailId), 0, null);
        }
    }

    /**
     * Only detail_id is set, so onActivityCreated finds no textToSearch and runs no search.
     */
    public static SearchFragment newInstance(int detailsId) {

        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("detail_id", detailsId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Decides whether another page is needed once a page's results are in. A kind that returned
     * fewer than pageSize rows, or was skipped (null), counts as exhausted. Only the kinds that
     * may still have rows are queried next time.
     */
    void runSearch(String s) {
        adapter.notifyDataSetChanged();
        // For example, with pageSize 50, a page of 50 sessions and 12 events leaves sessions open
        // and events exhausted. The next page, at offset 50, then queries sessions only and sets
        // eventMatches to null.
        boolean noMatchingSessions = true;
        boolean noMatchingEvents = true;
        // A page that comes back full may have more rows behind it. A short page is taken as the
        // last one.
        if (sessionMatches != null) {
            if (sessionMatches.size() >= pageSize) {
                noMatchingSessions = false;
            }
        }
        if (eventMatches != null) {
            if (eventMatches.size() >= pageSize) {
                noMatchingEvents = false;
            }
        }
        // don't load sessions again
        if (noMatchingSessions && noMatchingEvents) {
            // Clearing lastQuery ends paging, so onPause no longer cancels anything or rewinds
            // offset.
            lastQuery = null;
            progressVisibility = View.GONE;
            progressBar.setVisibility(progressVisibility);
            // Once the last page is in, the soft keyboard is hidden from whichever view holds
            // focus. Any failure while doing so is ignored.
            View focus = getActivity().getCurrentFocus();
            if (focus != null) {
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                } catch (Exception e) {

                }
            }
        } else {
            // The next page uses the same query text. A kind already exhausted is skipped, so its
            // result field is set to null for the new page.
            lastQuery = new SearchParams(s, noMatchingSessions, noMatchingEvents);
            // The task takes the offset that the previous task creation already advanced, so it
            // requests the page after the one just received.
            searchTask = new SearchTask(getActivity().getApplicationContext(), s, offset, pageSize, lastQuery.skipSessions, lastQuery.skipEvents);
            // offset is shared by sessions and events. Both advance by pageSize even when one of
            // them is skipped.
            offset += pageSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // With the serial executor, pages run one after another. Each task writes the
                // fragment's shared result fields, so two tasks never run queries at the same
                // time.
                searchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            } else {
                searchTask.execute();
            }

        }
    }

    /**
     * Queries shorter than 3 characters after trimming only show a hint. Otherwise the text is
     * normalized and paging restarts from offset 0 with both sessions and events enabled.
     */
    void search(String query) {
        // The length check runs on the raw text before normalization. For example, "ab " trims to
        // two characters and only shows the hint, while " abc" passes.
        if (query == null || query.trim().length() < 3) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.search_hint), Toast.LENGTH_SHORT).show();
        } else {
            query = StringUtils.normalize(query);
            offset = 0;
            progressVisibility = View.VISIBLE;
            progressBar.setVisibility(progressVisibility);
            // Both kinds are enabled. Speakers are fetched too, because this first task runs at
            // offset 0.
            lastQuery = new SearchParams(query, false, false);
            // A cancelled AsyncTask does not reach onPostExecute. The previous query therefore
            // posts no message once the new search has started.
            if (searchTask != null) {
                searchTask.cancel(true);
            }
            searchTask = new SearchTask(getActivity().getApplicationContext(), query, offset, pageSize, lastQuery.skipSessions, lastQuery.skipEvents);
            // After the first task is created, offset is 50, ready for the second page.
            offset += pageSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                searchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            } else {
                searchTask.execute();
            }
        }
    }

    /**
     * Shows the person detail in the detailId container, with the contact id, email and unique id
     * passed on unchanged.
     */
    final void openPerson(int contactInfoId, String email, String uniqueId) {
        Activity activity = getActivity();
        if (activity instanceof FragmentHost) {
            ((FragmentHost) activity).showFragment(detailId,
                    PersonDescriptionFragment.newInstance(contactInfoId, email, uniqueId, detailId), 0, null);
        }
    }

    /**
     * Also stores textToSearch. onActivityCreated runs it on first creation and then removes it
     * from the arguments.
     */
    public static SearchFragment newInstanceWithSearch(int detailsId, String toSearch) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("detail_id", detailsId);
        args.putString("textToSearch", toSearch);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the query text plus the kinds already exhausted. It is kept in lastQuery so onResume
     * can reissue a cancelled page with the same flags.
     */
    private static class SearchParams {
        public SearchParams(String query, boolean skipSessions, boolean skipEvents) {
            this.query = query;
            this.skipSessions = skipSessions;
            this.skipEvents = skipEvents;
        }

        String query;
        boolean skipSessions;
        boolean skipEvents;
    }

    /**
     * Runs one page of a search off the UI thread and stores the results in the fragment's
     * sessionMatches, eventMatches and speakerMatches. Its own offset field holds the page start
     * it was created with, not the fragment's running offset.
     */
    private class SearchTask extends AsyncTask<Void, Void, Void> {

        String query;
        /**
         * Inside this class this field hides the fragment's offset, so doInBackground and
         * onPostExecute see the page start fixed at creation.
         */
        int offset;
        int limit;
        boolean skipSessions;
        boolean skipEvents;
        Context context;
        int congressId;

        public SearchTask(Context ctx, String query, int offset, int limit, boolean skipSessions, boolean skipEvents) {
            this.query = query;
            this.offset = offset;
            this.limit = limit;
            this.skipSessions = skipSessions;
            this.skipEvents = skipEvents;
            this.context = ctx;
            // The congress id is read once, on the creating thread. The database name is read
            // again in doInBackground.
            this.congressId = congress.getCongress().getId();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Logger.debug("GetDataFromDB", "working.. (ctx=" + context + ")");
            // A null context means no query runs and the result fields are left as they were. The
            // message is still posted.
            if (context != null) {
                // The query runs under the read side of the lock for this congress's database. Any
                // holder of the matching write lock waits until these queries finish.
                ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(congress.getCongress().getDatabaseName()).readLock();
                readLock.lock();
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, congress.getCongress().getDatabaseName());
                SQLiteDatabase db = dbHelper.getDatabase();

                // Each result field is overwritten on every run, with null for a skipped kind, so
                // nothing from the previous page is left behind.
                if (!skipSessions) {
                    sessionMatches = SearchDao.findSessions(context, congressId, query, offset, limit, db);
                } else {
                    sessionMatches = null;
                }
                if (!skipEvents) {
                    eventMatches = SearchDao.findEvents(context, congressId, query, offset, limit, db);
                } else {
                    eventMatches = null;
                }
                // Speakers are not paged. They are fetched only with the first page, and later
                // pages set speakerMatches to null.
                if (offset == 0) {
                    speakerMatches = SearchDao.findSpeakers(context, db, query);
                } else {
                    speakerMatches = null;
                }

                dbHelper.close();
                readLock.unlock();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // obtainMessage returns a message already addressed to handler, so sendMessage
            // delivers it there.
            Message msg = handler.obtainMessage();
            // The message type tells the handler whether this is the first page of a query (offset
            // 0) or a later page. msg.obj carries the query text.
            if (offset == 0) {
                msg.what = firstType;
            } else {
                msg.what = secondType;
            }
            msg.obj = query;
            handler.sendMessage(msg);
        }
    }

    /**
     * Adapter over three lists placed end to end: sessions, then events, then speakers. View types
     * and header ids are 0, 1 and 2 in that order. A null list counts as empty.
     */
    class SearchAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        final SearchFragment owner = SearchFragment.this;

        /**
         * Set through setInflater in onAttach. Every view builder inflates through it, so it must
         * be set before getView runs.
         */
        private LayoutInflater inflater;

        /**
         * getActivity() is already set here because the adapter is built in onAttach after
         * super.onAttach.
         */
        private int iconPadding = (int) AppUtils.dpToPx(8, getActivity());
        /**
         * 2 dp of padding goes around a real photo, and iconPadding of 8 dp goes around the dimmed
         * placeholder.
         */
        private int smallPadding = (int) AppUtils.dpToPx(2, getContext());

        private SearchAdapter() {

        }

        private View speakerView(final int position, View cv) {

            // Rows of different types share one recycler, so each layout is tagged. A recycled
            // view with another tag is inflated again. Every view inflated by this adapter gets a
            // tag, so getTag() is never null on a view that came from it.
            if (!(cv != null && cv.getTag().equals("ppl"))) {
                cv = inflater.inflate(R.layout.speakers_element_list, null);
            }
            cv.setTag("ppl");
            TextView speakerName = cv.findViewById(R.id.speaker_name);
            TextView personExtra = cv.findViewById(R.id.person_extra);
            ImageView speakerIcon = cv.findViewById(R.id.speaker_list_icon);
            ViewSwitcher iconSwitcher = cv.findViewById(R.id.speaker_list_icon_container);
            GridLayout iconGridView = cv.findViewById(R.id.speaker_list_icon_gridview);
            Speaker sp = (Speaker) getItem(position);
            try {
                // Any exception while binding is caught below, so the row is returned with
                // whatever was filled in before the exception.
                speakerName.setText(String.format("%s %s", sp.getFirstName(), sp.getLastName()));
                // A local photo file comes first. Without one, a remote URL is loaded into the
                // icon. Without either, a dimmed placeholder with wider padding is shown.
                Drawable d = ImageLoader.loadDrawable(sp.getPhotoFile(), getActivity());

                if (d != null) {
                    speakerIcon.setAlpha(1.0f);
                    speakerIcon.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                    speakerIcon.setImageDrawable(d);
                } else {
                    String path = sp.getPhotoUrl() == null ? null : sp.getPhotoUrl();
                    if (path != null && !path.isEmpty()) {
                        // Rows are recycled, so alpha and padding are set again in each branch
                        // that changes them.
                        speakerIcon.setAlpha(1.0f);
                        speakerIcon.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(path, speakerIcon);
                    } else {
                        speakerIcon.setAlpha(0.4f);
                        speakerIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                        speakerIcon.setImageResource(R.drawable.grey_c4me_placeholder);
                    }

                }
                if (sp.getExtraInfo() != null && sp.getExtraInfo().length() > 0) {
                    String originalContactInfoExtra = sp.getExtraInfo();
                    // Line breaks stored as markup are turned into commas so the extra info fits
                    // on one line.
                    String modifiedContactInfoExtra = originalContactInfoExtra.replaceAll("<br />", ", ");
                    personExtra.setText(modifiedContactInfoExtra);
                } else {
                    personExtra.setText("");
                }
                // The listener reads the speaker from the switcher's tag.
                iconSwitcher.setTag(sp);
                iconSwitcher.setOnClickListener(new ShowBalloonListener(this));
                // The local drawable decides the icon. A row with a local photo shows the image. A
                // row with only a remote URL, or with the placeholder, shows the role grid
                // whenever the speaker has roles.
                showRoleIcons(iconSwitcher, iconGridView, sp, d);

            } catch (Exception e) {
            }
            return cv;
        }

        /**
         * Binds a session row: the day label from the parsed start time, the time range from the
         * raw text, then the title, chairs and place.
         */
        private View sessionView(int position, View cv) {
            if (!(cv != null && cv.getTag().equals("ses"))) {
                cv = inflater.inflate(R.layout.search_session_list_elem, null);
            }
            cv.setTag("ses");
            AgendaItem session = (AgendaItem) getItem(position);

            String formattedTime = "";
            String formattedDay = "";
            if (session.getStartTime() != null) {
                try {
                    // Start times are expected as yyyy-MM-dd HH:mm:ss. If parsing fails, the day
                    // label stays empty, but the time is still cut from the raw text.
                    Date d = dateTimeFormat.parse(session.getStartTime());
                    formattedDay += dayFormat.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The time is taken from after the first space up to the last colon, so "...
                // 09:30:00" shows as "09:30". The end time goes on a second line.
                formattedTime += session.getStartTime().substring(session.getStartTime().indexOf(" ") + 1, session.getStartTime().lastIndexOf(":"));
                if (session.getEndTime() != null) {
                    formattedTime += "\n" + session.getEndTime().substring(session.getEndTime().indexOf(" ") + 1, session.getEndTime().lastIndexOf(":"));
                }
            }

            ((TextView) cv.findViewById(R.id.my_agenda_sess_start_time)).setText(formattedTime);
            ((TextView) cv.findViewById(R.id.my_agenda_sess_day)).setText(formattedDay);

            ((RobotoTextView) cv.findViewById(R.id.myagenda_sess_elem_subject)).setText(session.getTitle());
            String formattedString = "";
            ArrayList<Chairperson> chairs = session.getChairs();
            if (chairs != null) {
                // The label prefix is added whenever the chairs list is non-null, even if it is
                // empty. Blank names are skipped.
                formattedString += getString(R.string.chair) + " ";
                // Each non-blank "surname name" is followed by ", ". Two chairs give the label,
                // then "A x, B y, ", and the trim below ends it at the last name.
                for (Chairperson s : chairs) {
                    String chairSurAndName = s.getSurname() + " " + s.getName();
                    formattedString += (chairSurAndName.trim().length() > 0 ? (chairSurAndName + ", ") : "");
                }
                // Drops the separator left after the last name.
                if (formattedString.endsWith(", ")) {
                    formattedString = formattedString.substring(0, formattedString.length() - 2);
                }
            }

            ((RobotoTextView) cv.findViewById(R.id.myagenda_sess_elem_chairs)).setText(formattedString);

            TextView placeName = (RobotoTextView) cv.findViewById(R.id.myagenda_sess_elem_place);
            // The location prefix appears only when a place is set. Otherwise the field is
            // cleared, since the view may be recycled from another session.
            if (session.getPlace() != null) {
                placeName.setText(String.format("%s %s", getResources().getString(R.string.my_agenda_location_string), session.getPlace()));
            } else {
                placeName.setText("");
            }
            return cv;

        }

        /**
         * The sum of the three section sizes, with a null list counted as 0. For example, 3
         * sessions, null events and 4 speakers give 7.
         */
        @Override
        public int getCount() {
            int toReturn = 0;
            toReturn += sessions != null ? sessions.size() : 0;
            toReturn += events != null ? events.size() : 0;
            toReturn += speakers != null ? speakers.size() : 0;
            return toReturn;
        }

        /**
         * Maps a list position to its item using the section sizes. With 3 sessions, 2 events and
         * 4 speakers, position 6 is type 2 and returns speakers.get(6 - 5), which is
         * speakers.get(1).
         */
        @Override
        public Object getItem(int position) {
            int sesCount = 0;
            sesCount += sessions != null ? sessions.size() : 0;
            int evCount = 0;
            evCount += events != null ? events.size() : 0;
            int type = getItemViewType(position);
            if (type == 1) {
                return events.get(position - sesCount);
            } else if (type == 0) {
                return sessions.get(position);
            } else if (type == 2) {
                return speakers.get(position - (sesCount + evCount));
            }
            return null;
        }

        /**
         * The id is just the position, so it changes whenever the lists change.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Must match the number of distinct values getItemViewType can return.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Each builder either reuses the recycled view when its tag matches or inflates a new one.
         * Section headers are drawn separately through getHeaderView.
         */
        @Override
        public View getView(int position, View cv, final ViewGroup vg) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                    return sessionView(position, cv);
                case 1:
                    return eventView(position, cv);
                case 2:
                    return speakerView(position, cv);
                default:
                    return null;
            }
        }

        /**
         * Called from onAttach right after the adapter is built.
         */
        public void setInflater(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Uses the same day and time formatting as sessionView, but with the event layout's view
         * ids. The title is set only when it is non-null.
         */
        private View eventView(int position, View cv) {
            if (!(cv != null && cv.getTag().equals("eve"))) {
                cv = inflater.inflate(R.layout.search_event_list_elem, null);
            }
            cv.setTag("eve");
            ChildAgendaItem child = (ChildAgendaItem) getItem(position);
            String formattedTime = "";
            String formattedDay = "";
            if (child.getStartTime() != null) {
                try {
                    Date d = dateTimeFormat.parse(child.getStartTime());
                    formattedDay += dayFormat.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                formattedTime += child.getStartTime().substring(child.getStartTime().indexOf(" ") + 1, child.getStartTime().lastIndexOf(":"));
                if (child.getEndTime() != null) {
                    formattedTime += "\n" + child.getEndTime().substring(child.getEndTime().indexOf(" ") + 1, child.getEndTime().lastIndexOf(":"));
                }
            }
            ((TextView) cv.findViewById(R.id.my_agenda_event_start_time)).setText(formattedTime);
            ((TextView) cv.findViewById(R.id.my_agenda_event_day)).setText(formattedDay);
            TextView subject = cv.findViewById(R.id.my_agenda_event_elem_subject);
            if (child.getTitle() != null) {
                subject.setText(child.getTitle());
            }
            return cv;
        }

        /**
         * Builds a legend with, for each role, a coloured box holding its first letter
         * (upper-cased) followed by the rest of the role name. A speaker with no roles raises
         * NoRolesException.
         */
        View buildRolesLegend(Speaker sp) throws SpeakersFragment.NoRolesException {
            if (sp == null || sp.getRoles() == null || !(sp.getRoles().size() > 0)) {
                throw new SpeakersFragment.NoRolesException("There is no roles related with the contactinfo id: " + sp.getContactInfoId());
            }
            LayoutInflater roughInflater = LayoutInflater.from(getContext());
            View v = roughInflater.inflate(R.layout.roles_legend_crouton, null);
            ImageView imageView = v.findViewById(R.id.close_iv);
            LinearLayout linearLayout = v.findViewById(R.id.roles_container_ll);
            imageView.setOnClickListener(new DismissBalloonListener(this));
            String[] roleKeys;

            roleKeys = new String[sp.getRoles().size()];
            try {
                roleKeys = sp.getRoles().toArray(roleKeys);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Letter boxes are iconSizeSmall square, with a right margin of one eighth of that.
            // The remainder text gets a right margin of one third. At density 2 that is 48 px
            // boxes with 6 px and 16 px margins. The same two LayoutParams objects go on every
            // view in the loop.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(iconSizeSmall, iconSizeSmall);
            lp1.setMargins(0, 0, iconSizeSmall / 8, 0);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iconSizeSmall);
            lp2.setMargins(0, 0, iconSizeSmall / 3, 0);

            Context ctx = getActivity().getApplicationContext();
            for (int i = 0; i < roleKeys.length; i++) {
                // An empty role key gives an empty letter and an empty remainder instead of
                // failing on substring.
                String last = roleKeys[i].length() > 0 ? roleKeys[i].substring(1) : "";
                TextView firstLetter = new RobotoLightTextView(ctx);
                firstLetter.setGravity(Gravity.CENTER);
                firstLetter.setTextColor(Color.WHITE);
                firstLetter.setText(roleKeys[i].length() > 0 ? roleKeys[i].substring(0, 1).toUpperCase() : "");
                firstLetter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, roleTextSizeS);
                firstLetter.setTypeface(null, Typeface.BOLD);
                firstLetter.setLayoutParams(lp1);
                // Background is chosen by the role's position. The fifth role and later reuse the
                // fourth colour.
                switch (i) {
                    case 0:
                        firstLetter.setBackgroundColor(0xFF0EAEEC);
                        break;
                    case 1:
                        firstLetter.setBackgroundColor(0xFF31B06B);
                        break;
                    case 2:
                        firstLetter.setBackgroundColor(0xFFE1AA0F);
                        break;
                    case 3:
                        firstLetter.setBackgroundColor(0xFFF4448C);
                        break;
                    default:
                        firstLetter.setBackgroundColor(0xFFF4448C);
                }
                linearLayout.addView(firstLetter);

                TextView inner = new RobotoLightTextView(ctx);
                inner.setGravity(Gravity.CENTER);
                inner.setTextColor(Color.WHITE);
                inner.setText(last);
                inner.setBackgroundColor(0xFFFFFF);
                inner.setTextSize(TypedValue.COMPLEX_UNIT_DIP, roleTextSizeS);
                inner.setTypeface(null, Typeface.BOLD);
                inner.setLayoutParams(lp2);
                linearLayout.addView(inner);
            }
            return v;
        }

        /**
         * Reuses a header view tagged "sep", or inflates one, and sets its text to the section
         * label passed in.
         */
        private View separatorView(int position, View cv, String sepText) {
            if (!(cv != null && cv.getTag().equals("sep"))) {
                cv = inflater.inflate(R.layout.search_separator_list_elem, null);
            }
            cv.setTag("sep");
            TextView separatorText = cv.findViewById(R.id.search_separator_text);
            separatorText.setText(sepText);
            return cv;
        }

        /**
         * Positions below the session count are sessions, the next ones are events, and everything
         * after that is speakers. A position past the end is also reported as a speaker.
         */
        @Override
        public int getItemViewType(int position) {
            int sc = 0;
            sc += sessions != null ? sessions.size() : 0;
            int ec = 0;
            ec += events != null ? events.size() : 0;
            // With 3 sessions and 2 events, positions 0 to 2 give 0, positions 3 and 4 give 1, and
            // position 5 and above give 2.
            if (position < sc) {
                return 0;
            } else if (position < (sc + ec)) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Chooses the label with the same type codes as the rows, so the sticky header text always
         * matches the section that holds position i.
         */
        @Override
        public View getHeaderView(int i, View view, ViewGroup viewGroup) {
            int viewType = getItemViewType(i);
            if (viewType == 1) {
                return separatorView(i, view, eventsSeparator);
            } else if (viewType == 0) {
                return separatorView(i, view, sessionsSeparator);
            }
            return separatorView(i, view, peopleSeparator);
        }

        /**
         * Uses the same codes as getItemViewType, so each section gets exactly one sticky header.
         */
        @Override
        public long getHeaderId(int i) {
            int viewType = getItemViewType(i);
            if (viewType == 1) {
                return 1l;
            } else if (viewType == 0) {
                return 0l;
            }
            return 2l;
        }
    }

    /**
     * Background colour is chosen by the role's upper-cased first letter. Any letter other than S,
     * A, C or D uses the colour for S.
     */
    private int getRoleColor(Context ctx, String key) {
        // An empty key, which comes from an empty role name, also falls to the default.
        switch (key) {
            case "S":
                return ContextCompat.getColor(ctx, R.color.role_icon_bg_col1);
            case "A":
                return ContextCompat.getColor(ctx, R.color.role_icon_bg_col2);
            case "C":
                return ContextCompat.getColor(ctx, R.color.role_icon_bg_col3);
            case "D":
                return ContextCompat.getColor(ctx, R.color.role_icon_bg_col4);
            default:
                return ContextCompat.getColor(ctx, R.color.role_icon_bg_col1);
        }
    }

    /**
     * The switcher flips between the photo and a grid of role letters. The first step puts it on
     * the grid. A speaker with a photo, or with no roles, is then switched back to the image.
     * Otherwise up to four role squares are laid out in the grid.
     */
    private void showRoleIcons(ViewSwitcher iconSwitcher, GridLayout iconGridView, Speaker sp, Drawable photo) {
        // Recycled rows may still show the image. This puts every row in the same starting state
        // before the showNext calls below.
        if (iconSwitcher.getCurrentView() instanceof ImageView) {
            iconSwitcher.showNext();
        }
        if (photo != null) {
            iconSwitcher.showNext();
        } else {
            // Cleared on every bind, because a recycled row still holds the squares of its
            // previous speaker.
            iconGridView.removeAllViews();
            if (sp.getRoles() != null && sp.getRoles().size() > 0) {
                FragmentActivity context = getActivity();
                // The fragment is detached. The grid has already been cleared, so the row shows an
                // empty grid.
                if (context == null) {
                    return;
                }

                int resKey = 0;

                // The grid holds at most four squares. With more than four roles, the fourth
                // square shows "..." instead of a letter.
                int freeSpace = 4;
                int rolesCount = sp.getRoles().size();
                String[] roleKeys = new String[rolesCount];
                try {
                    roleKeys = sp.getRoles().toArray(roleKeys);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For example, with three roles, squares 0 and 1 stay small (3 is not below 3),
                // and square 2 spans both columns. With five roles the loop stops after square 3,
                // which shows "...".
                for (int i = 0; i < roleKeys.length && i < freeSpace; i++) {
                    final TextView firstLetter = new RobotoLightTextView(context);
                    // Each square gets its own LayoutParams, because columnSpec is changed on only
                    // some of them.
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams();

                    firstLetter.setGravity(Gravity.CENTER);
                    firstLetter.setTextColor(Color.WHITE);
                    // The displayed letter keeps its original case, and only the colour lookup
                    // upper-cases it, so "a" and "A" get the same colour.
                    firstLetter.setText(roleKeys[i].length() > 0 ? roleKeys[i].substring(0, 1) : "");
                    firstLetter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, roleTextSizeS);
                    firstLetter.setHeight(iconSizeSmall);
                    firstLetter.setWidth(iconSizeSmall);
                    String key = roleKeys[i].length() > 0 ? roleKeys[i].substring(0, 1).toUpperCase() : "";
                    resKey = getRoleColor(getActivity(), key);

                    // The layout depends on the number of roles. With one role, a single tall
                    // square spans the full width in large text. With two, two tall squares sit
                    // side by side. With three, two small squares sit over one wide square. With
                    // four or more, the squares form a 2x2 grid.
                    switch (i) {
                        case 3:
                            firstLetter.setBackgroundColor(resKey);
                            if (rolesCount > 4) {
                                firstLetter.setText("...");
                            }
                            break;
                        case 2:
                            firstLetter.setBackgroundColor(resKey);
                            if (rolesCount < (freeSpace)) {
                                // The wide square covers two small cells plus the margins between
                                // them. At density 2, that is 48 + 1 + 1 + 48 = 98 px.
                                // iconSizeLarge is 96 px, plus 2 × borderWidth.
                                firstLetter.setWidth(iconSizeLarge + (2 * borderWidth));
                                lp.columnSpec = GridLayout.spec(0, 2);
                            }
                            break;
                        case 1:
                            firstLetter.setBackgroundColor(resKey);
                            if (rolesCount < (freeSpace - 1)) {
                                firstLetter.setHeight(iconSizeLarge);
                                firstLetter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, roleTextSizeM);
                            }
                            break;
                        case 0:
                            firstLetter.setBackgroundColor(resKey);
                            if (rolesCount < (freeSpace - 1)) {
                                firstLetter.setHeight(iconSizeLarge);
                                firstLetter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, roleTextSizeM);
                            }
                            // With a single role, this overrides the medium size set just above
                            // with the full width and large text.
                            if (rolesCount < 2) {
                                firstLetter.setWidth(iconSizeLarge + (2 * borderWidth));
                                firstLetter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, roleTextSizeL);
                            }
                            break;

                    }
                    // Every square gets borderWidth on each side, so neighbouring squares sit 2 ×
                    // borderWidth apart. That gap is what the wide square's extra width accounts
                    // for.
                    lp.setMargins(borderWidth, borderWidth, borderWidth, borderWidth);
                    firstLetter.setLayoutParams(lp);
                    iconGridView.addView(firstLetter);
                }
            } else {
                // No roles to show, so the row switches back to the image, which holds the remote
                // photo or the placeholder.
                iconSwitcher.showNext();
            }
        }
    }


}
