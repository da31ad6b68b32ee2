/*
 * Hosts the agenda screen of one congress in one of two layouts. When the inflated view has no
 * my-agenda container, the three agenda parts become action-bar tabs. Each tab keeps its own stack
 * of fragment tags, and fragments are detached, attached and removed by hand as the user
 * navigates. Otherwise the three fragments are placed side by side once and later fragments go
 * through the FragmentManager back stack. onCreate also starts background work: pending session,
 * presentation and stand deletes are applied, surveys are fetched when due, and a periodic update
 * is posted to the handler. The back key, showFragment and the saved state all branch on whether
 * fragmentStacks is null.
 */
package pl.bramevex.myconf.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.app.ActionBar.TabListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.agenda.AgendaCurrentFragment;
import pl.bramevex.myconf.agenda.AgendaDaysFragment;
import pl.bramevex.myconf.agenda.AgendaPagerFragment;
import pl.bramevex.myconf.agenda.DefaultDetailsFragment;
import pl.bramevex.myconf.agenda.ChatFragment;
import pl.bramevex.myconf.dialogs.ChatDialog;
import pl.bramevex.myconf.sync.CalendarSyncTask;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.update.CongressUpdateTask;
import pl.bramevex.myconf.update.DatabaseLocks;
import pl.bramevex.myconf.update.DeltaSyncClient;
import pl.bramevex.myconf.update.DeltaEvents;
import pl.bramevex.myconf.update.errors.DeltaLoadException;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.refresh.CongressRefresher;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.navigation.FragmentHost;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.planner.data.AgendaDao;
import pl.bramevex.myconf.survey.SurveyConfig;
import pl.bramevex.myconf.survey2.SurveyDownloadTask;

/**
 * FragmentHost lets the agenda fragments open new screens through showFragment, and ChatListener
 * lets a chat dialog open a ChatFragment through onChatSelected.
 */
public class AgendaSherlockFragmentActivity extends MainDrawerActivity implements FragmentHost, ChatDialog.ChatListener {

    private final String TAG = AgendaSherlockFragmentActivity.class.getSimpleName();

    /**
     * Per tab, the UUID tags of the fragments added to android.R.id.tabcontent, with the tab root
     * at the bottom and the visible fragment on top. It is assigned only in the tabbed branch of
     * onCreate and stays null in the multi-pane layout.
     */
    private HashMap<TabType, Stack<String>> fragmentStacks;
    private CongressFragment drawerHelper;
    Handler handler;
    CongressUpdateTask.ProgressListener progressListener;
    CongressUpdateTask.FinishListener finishListener;
    public int tabIndex = 0;
    /** Set by a first back press at a tab root; a second press then exits. */
    boolean exitPending;
    /**
     * True from onResume until the next onPause.
     */
    boolean resumed;

    /**
     * The handler and listeners are built here, so they already exist when onCreate posts
     * periodicUpdate.
     */
    public AgendaSherlockFragmentActivity() {
        super();
        // The Handler is bound to the looper of the thread that constructs the activity, which is
        // the main thread, so periodicUpdate later runs there.
        periodicUpdate = new PeriodicUpdateTask(this);
        handler = new Handler();
        updateCallback = new NetworkCheckCallback(this);
        finishListener = new AgendaEmptyFinishListener(this);
        progressListener = new AgendaProgressListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.agenda_fragment_view);

        ActionBar actionBar = getSupportActionBar();

        setupDrawer(getString(R.string.main_app_tabs_view_button_agenda), R.drawable.agenda_toolbar_icon_merge);

        // The congress sequence number is the id passed to the survey check, the survey download
        // and the refresh check below.
        int congressId = getCongress().getSequence();
        // Both tasks run off the UI thread and apply deletes queued in the congress database;
        // onCreate does not wait for them.
        new SessionSyncTask().execute(new Void[]{});
        new StandSyncTask().execute(new Void[]{});

        if (SurveyConfig.checkInterval(getApplicationContext(), congressId)) {
            SurveyDownloadTask.create(getApplicationContext(), congressId, this).execute(new Void[]{});
        }

        if (CongressRefresher.shouldRefresh(getApplicationContext(), congressId)) {
            startLoadingExternalSurveys();
        }

        final FrameLayout myAgendaFragment = (FrameLayout) findViewById(R.id.agenda_my_agenda_fragment);

        // Without the multi-pane layout the agenda parts are shown as tabs
        if (myAgendaFragment == null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            // The restored stacks are present only if onSaveInstanceState saved them, and it does
            // that only in tabbed mode.
            if (savedInstanceState != null) {
                final HashMap<TabType, Stack<String>> stacks = (HashMap<TabType, Stack<String>>) savedInstanceState.getSerializable("stacks");

                if (stacks != null) {
                    fragmentStacks = new HashMap<TabType, Stack<String>>();

                    for (TabType t : stacks.keySet()) {
                        final Stack<String> castedStack = new Stack<String>();
                        // addAll keeps the saved bottom-to-top order, so each tab's top tag stays
                        // on top.
                        castedStack.addAll(stacks.get(t));

                        fragmentStacks.put(t, castedStack);
                    }
                }
            }
            else {
                // A fresh start gives every tab an empty stack, and onTabSelected then adds that
                // tab's root fragment.
                fragmentStacks = new HashMap<TabType, Stack<String>>();
                fragmentStacks.put(TabType.DAYS, new Stack<String>());
                fragmentStacks.put(TabType.ONGOING, new Stack<String>());
                fragmentStacks.put(TabType.MYAGENDA, new Stack<String>());
            }

            final Tab tab1 = actionBar.newTab().setTag(TabType.DAYS);
            final Tab tab2 = actionBar.newTab().setTag(TabType.ONGOING);
            final Tab tab3 = actionBar.newTab().setTag(TabType.MYAGENDA);
            tab1.setText(getString(R.string.agenda_tabs_view_button_days));
            tab2.setText(getString(R.string.agenda_tabs_view_button_current));
            tab3.setText(getString(R.string.agenda_tabs_view_button_myagenda));

            tab1.setTabListener(new TabSelectionListener());
            tab2.setTabListener(new TabSelectionListener());
            tab3.setTabListener(new TabSelectionListener());

            // ActionBar selects the first tab added, so adding tab1 makes its listener's
            // onTabSelected put the DAYS root in place.
            actionBar.addTab(tab1);
            actionBar.addTab(tab2);
            actionBar.addTab(tab3);
        }
        else {
            // The multi-pane layout uses no tag stacks; each container simply gets its fragment.
            AgendaDaysFragment home = new AgendaDaysFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.agenda_days_fragment, home).commitAllowingStateLoss();

            AgendaCurrentFragment current = new AgendaCurrentFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.agenda_current_fragment, current).commitAllowingStateLoss();

            AgendaPagerFragment myAgenda = new AgendaPagerFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.agenda_my_agenda_fragment, myAgenda).commitAllowingStateLoss();

            // Runs the three commits at once, so the fragments exist before onCreate goes on.
            getSupportFragmentManager().executePendingTransactions();
        }

        // The same Runnable is removed in onDestroy, so nothing posted by it runs after the
        // activity is gone.
        handler.post(periodicUpdate);

        Congress model = getCongress().getCongress();

        if (model.getParams() != null) {
            // For example, params {"b2match": "true"} with no don't-ask preference opens
            // B2MatchAccountDialog with the congress key and sequence. With the preference set, a
            // CalendarSyncTask runs instead. Any other value, or a missing key, does neither.
            if (model.getParams().containsKey("b2match") && model.getParams().get("b2match").equals("true")) {
                if (!CongressPrefs.isDontAsk(getApplicationContext(), model.getKey())) {
                    final Intent intent = new Intent(getApplicationContext(), B2MatchAccountDialog.class);
                    intent.putExtra("cName", model.getKey());
                    intent.putExtra(MainDrawerActivity.congressKeyExtra, getCongress().getSequence());
                    startActivity(intent);
                }
                else {
                    final CalendarSyncTask task = new CalendarSyncTask(getCongress(), model.getKey(), getApplicationContext());
                    task.execute(new Void[]{});
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();

        // An inactive congress gets main_app_menu and an active one gets custom_app_menu; the
        // method returns true either way so the menu is shown.
        if (!getCongress().isActive()) {
            inflater.inflate(R.menu.main_app_menu, menu);
        }
        else {
            inflater.inflate(R.menu.custom_app_menu, menu);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        Logger.logInfo(AgendaSherlockFragmentActivity.class.getName(), ": onDestroy");

        handler.removeCallbacks(periodicUpdate);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: an open drawer is closed first. Only when the FragmentManager
        // back stack is empty does the activity handle the key itself; otherwise super pops that
        // back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout != null && drawerMenu != null && drawerLayout.isDrawerOpen(drawerMenu)) {
                drawerLayout.closeDrawer(drawerMenu);
                return true;
            }
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (fragmentStacks != null) {
                    final Tab activeTab = getSupportActionBar().getSelectedTab();

                    final Stack<String> stack = fragmentStacks.get(activeTab.getTag());

                    // A stack of one tag means the tab root is showing. For example, with [root,
                    // child] the child tag is popped and removed, and root, detached earlier by
                    // replaceTopFragment, is attached again.
                    if (stack.size() < 2) {
                        // The first press only arms exitPending. onResume, showFragment and tab
                        // selection or reselection clear it, so the exit needs two presses with
                        // none of these in between.
                        if (exitPending) {
                            exiting = true;
                            notificationManager.cancelAll();
                            finish();
                        }
                        else {
                            exitPending = true;
                            Toast.makeText(this, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        final String fragment = stack.pop();
                        final FragmentTransaction t = getSupportFragmentManager().beginTransaction();

                        final Fragment old = getSupportFragmentManager().findFragmentByTag(fragment);

                        if (old != null) {
                            t.remove(old);
                        }

                        attachTopFragment(stack, t);

                        t.commitAllowingStateLoss();
                    }

                    return true;
                }
                else {
                    // Same double-press exit for the multi-pane layout, reached once its
                    // FragmentManager back stack is empty.
                    if (exitPending) {
                        exiting = true;
                        notificationManager.cancelAll();
                        finish();
                    }
                    else {
                        exitPending = true;
                        Toast.makeText(this, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
            }
        }

        // Other keys, and back while the FragmentManager back stack has entries, take the
        // superclass path.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass sees every item first; this method then returns true whatever the item
        // id.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.menuSettings: {
                final Intent intent = new Intent(getApplicationContext(), Preferences.class);
                intent.putExtra(MainDrawerActivity.congressKeyExtra, getCongress().getSequence());
                startActivity(intent);
                break;
            }
            case R.id.menuLicences: {
                final LibsBuilder aboutLibraries = new LibsBuilder();
                aboutLibraries.withLicenseShown(true);
                aboutLibraries.withVersionShown(true);
                aboutLibraries.withActivityStyle(Libs.ActivityStyle.LIGHT_DARK_TOOLBAR);
                // String fields are read from pl.bramevex.myconf.R.string, not from the
                // pl.bramevex.icu2019.R imported above.
                aboutLibraries.withFields(pl.bramevex.myconf.R.string.class.getFields());
                aboutLibraries.start(this);
                break;
            }
            case R.id.menuAbout: {
                startActivity(new Intent(getApplicationContext(), AboutView.class));
                break;
            }
            case R.id.menuCongressInfo: {
                Intent intent = new Intent(getApplicationContext(), CongressDescriptionListView.class);
                intent.putExtra(MainDrawerActivity.congressKeyExtra, getCongress().getSequence());
                startActivity(intent);
                break;
            }
            case R.id.menuCongresses: {
                // Opening the congress list ends this agenda screen with the same steps as a
                // back-press exit.
                startActivity(new Intent(getApplicationContext(), pl.bramevex.myconf.activities.CongressManager.class));
                exiting = true;
                notificationManager.cancelAll();
                finish();
                break;
            }
            case R.id.menuCheckUpdate: {
                Toast.makeText(getApplicationContext(), getString(R.string.update_checking_updates), Toast.LENGTH_SHORT).show();
                // The delta sync and the background refresh both start from the same menu press.
                syncDeltaData();
                startBackgroundRefresh();
                break;
            }
            case R.id.menuRateApp: {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_store_c4me_url)));
                    startActivity(i);
                }
                catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            }
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Any failure while restoring, including in super, is sent to Crashlytics and dropped, so
        // the screen still opens.
        try {
            super.onRestoreInstanceState(state);

            if (fragmentStacks != null) {
                final int tab = state.getInt("tab", 0);

                // For example, a saved "tab" of 2 while DAYS is selected selects MYAGENDA. That
                // runs onTabUnselected for DAYS and onTabSelected for MYAGENDA.
                if (tab != getSupportActionBar().getSelectedNavigationIndex()) {
                    getSupportActionBar().setSelectedNavigationItem(tab);
                }
            }
        }
        catch (Throwable t) {
            Crashlytics.logException(t);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // A back press made before leaving no longer counts toward the double-press exit after
        // returning.
        exitPending = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tabbed layout saves anything; onCreate reads "stacks" and
        // onRestoreInstanceState reads "tab".
        if (fragmentStacks != null) {
            outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
            outState.putSerializable("stacks", fragmentStacks);
        }
    }

    /**
     * Under the congress database read lock, deletes each queued stand and then clears the queue.
     * After unlocking, it logs every remaining stand id at debug level.
     */
    private class StandSyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            final int congressId = getCongress().getSequence();
            final String congressName = getCongress().getCongress().getKey();
            // Locks come per congress key from DatabaseLocks. A read lock of a
            // ReentrantReadWriteLock can be held by several readers at once but excludes a writer.
            final ReadLock readLock = DatabaseLocks.getLock(congressName).readLock();
            readLock.lock();
            final DatabaseHelper helper = DatabaseHelper.getInstance(getApplicationContext(), congressName);
            final SQLiteDatabase db = helper.getDatabase();

            final List<Integer> standDeletes = AgendaDao.getPendingStandDeletes(getApplicationContext(), db);

            if (standDeletes != null && standDeletes.size() > 0) {
                for (Integer i : standDeletes) {
                    AgendaDao.deleteStand(congressId, i, getApplicationContext());
                }
            }

            // The queue is cleared even when it held nothing to delete.
            AgendaDao.clearPendingStands(getApplicationContext(), db);
            helper.close();
            readLock.unlock();

            // The id listing is only logged, and any exception from it is printed and ignored.
            try {
                final Integer[] standIds = AgendaDao.getStandIds(congressId, getApplicationContext());

                if (standIds != null && standIds.length > 0) {
                    for (Integer i : standIds) {
                        Logger.logDebug("AgendaSherlockFragmentActivity/Stand" + i,  i + "");
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Works like StandSyncTask but for sessions and presentations: under the read lock it deletes
     * each queued session, then each queued presentation, and clears both queues. It then logs the
     * remaining ids.
     */
    private class SessionSyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... args) {
            final int congressId = getCongress().getSequence();
            final String congressName = getCongress().getCongress().getKey();
            final ReadLock readLock = DatabaseLocks.getLock(congressName).readLock();
            readLock.lock();
            final DatabaseHelper helper = DatabaseHelper.getInstance(getApplicationContext(), congressName);
            final SQLiteDatabase db = helper.getDatabase();

            final List<Integer> sessionDeletes = AgendaDao.getPendingSessionDeletes(getApplicationContext(), db);
            final List<Integer> presentationDeletes = AgendaDao.getPendingPresentationDeletes(getApplicationContext(), db);

            if (sessionDeletes != null && sessionDeletes.size() > 0) {
                for (Integer i : sessionDeletes) {
                    AgendaDao.deleteSession(congressId, i, getApplicationContext());
                }
            }

            if (presentationDeletes != null && presentationDeletes.size() > 0) {
                for (Integer i : presentationDeletes) {
                    AgendaDao.deletePresentation(congressId, i, getApplicationContext());
                }
            }

            AgendaDao.clearPendingSessions(getApplicationContext(), db);
            AgendaDao.clearPendingPresentations(getApplicationContext(), db);

            helper.close();
            readLock.unlock();

            try {
                final Integer[] ids = AgendaDao.getSessionIds(congressId, getApplicationContext());
                final Integer[] presentationIds = AgendaDao.getPresentationIds(congressId, getApplicationContext());

                if (ids != null && ids.length > 0) {
                    for (Integer i : ids) {
                        Logger.logDebug("AgendaSherlockFragmentActivity/Session" + i,  i + "");
                    }
                }

                if (presentationIds != null && presentationIds.length > 0) {
                    for (Integer i : presentationIds) {
                        Logger.logDebug("AgendaSherlockFragmentActivity/Presentation" + i,  i + "");
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Set in the constructor, posted in onCreate and removed in onDestroy.
     */
    private Runnable periodicUpdate;
    /**
     * Passed as the progress listener to every DeltaSyncClient.sync call made by doAutoUpdate.
     */
    private DeltaEvents.DeltaProgressListener updateCallback;

    /**
     * Builds a delta client and syncs it with updateCallback. A DeltaLoadException is logged at
     * info level and swallowed, while other exceptions reach the caller.
     */
    final void doAutoUpdate() {
        DeltaSyncClient dsc = createDeltaClient();

        try {
            dsc.sync(getApplicationContext(), updateCallback);
        }
        catch (DeltaLoadException e) {
            Logger.logInfo("doAutoUpdate", e.getMessage());
        }
    }

    /**
     * In tabbed mode the container, transition and tag are ignored and the fragment is pushed onto
     * the selected tab's stack. Otherwise it replaces the container's content through the
     * FragmentManager.
     */
    @Override
    public void showFragment(int container, Fragment fragment, Integer transition, String tag) {
        exitPending = false;

        if (fragmentStacks != null) {
            replaceTopFragment(fragment);
        }
        else {
            final FragmentTransaction t = getSupportFragmentManager().beginTransaction();

            final FrameLayout myAgendaView = (FrameLayout) findViewById(R.id.agenda_my_agenda_fragment);

            // Without a my-agenda container, the fragment goes into the tab content.
            // DefaultDetailsFragment and CongressFragment instances get a null tag, so they are
            // not put on the back stack, and every other fragment gets "Child".
            if (myAgendaView == null) {
                container = android.R.id.tabcontent;

                if (!(fragment instanceof DefaultDetailsFragment) && !(fragment instanceof CongressFragment)) {
                    tag = "Child";
                }
                else {
                    tag = null;
                }
            }

            t.replace(container, fragment);

            // A null transition keeps the default animation; onChatSelected passes 0.
            if (transition != null) {
                t.setTransition(transition);
            }

            if (tag != null) {
                t.addToBackStack(tag);
            }

            t.commitAllowingStateLoss();
            // Runs the commit right away, so the new fragment is in place when showFragment
            // returns.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * The previous top is detached rather than removed, so it keeps its place in the
     * FragmentManager and a back press can attach it again. For example, a stack [A] becomes [A,
     * B], with A detached and B added.
     */
    private void replaceTopFragment(Fragment fragment) {
        final Tab pivot = getSupportActionBar().getSelectedTab();
        final Stack<String> stack = fragmentStacks.get(pivot.getTag());

        final FragmentTransaction t = getSupportFragmentManager().beginTransaction();

        // peek throws EmptyStackException on an empty stack, so the selected tab must already hold
        // its root, as onTabSelected ensures.
        final String fTag = stack.peek();
        final Fragment f = getSupportFragmentManager().findFragmentByTag(fTag);

        if (f != null) {
            t.detach(f);
        }

        addFragment(fragment, stack, t);

        t.commitAllowingStateLoss();
    }

    private void addFragment(Fragment fragment, final Stack<String> stack, final FragmentTransaction t) {
        // A random UUID per added fragment keeps tags unique, so each stack entry finds exactly
        // one fragment through findFragmentByTag.
        final String tag = UUID.randomUUID().toString();
        t.add(android.R.id.tabcontent, fragment, tag);
        stack.push(tag);
    }

    @Override
    public void onChatSelected(String name, int chatIndex, String userId, int congressId) {
        // The local user's UUID comes from the chat settings. In tabbed mode the days container
        // passed on is ignored and the chat opens in the current tab.
        Fragment cf = ChatFragment.newInstance(name, CongressPrefs.getUserUuid(CongressPrefs.getChatSettings(getApplicationContext())), getCongress().getSequence(), userId, congressId);
        showFragment(R.id.agenda_days_fragment, cf, 0, "Child");
    }


    /**
     * Shows the fragment on top of the stack again after a pop or a tab change. The call does
     * nothing when no fragment has that tag.
     */
    private void attachTopFragment(final Stack<String> stack, final FragmentTransaction t) {
        final String tag = stack.peek();
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment != null) {
            t.attach(fragment);
        }
    }

    /**
     * Each callback works on the FragmentTransaction that the ActionBar hands over and commits
     * after the callback, so none of these methods commits it.
     */
    private class TabSelectionListener implements TabListener {

        /**
         * Pops every tag above the root and removes its fragment in t. For example, [R, A, B]
         * leaves [R] after removing B and A. executePendingTransactions only runs transactions
         * already committed, and the removals in t take effect when the ActionBar commits t.
         */
        private void popBackStackToRoot(final Tab tab, final FragmentTransaction t, final Stack<String> stack) {
            while (stack.size() > 1) {
                final String fragment = stack.pop();
                final Fragment old = getSupportFragmentManager().findFragmentByTag(fragment);

                if (old != null) {
                    t.remove(old);
                }
            }

            getSupportFragmentManager().executePendingTransactions();
        }

        @Override
        public void onTabReselected(Tab tab, FragmentTransaction t) {
            exitPending = false;
            final Stack<String> stack = fragmentStacks.get(tab.getTag());

            popBackStackToRoot(tab, t, stack);

            attachTopFragment(stack, t);
        }

        @Override
        public void onTabSelected(Tab tab, FragmentTransaction t) {
            exitPending = false;

            if (drawerHelper != null) {
                drawerHelper.setLoaded(true);
            }

            final Stack<String> stack = fragmentStacks.get(tab.getTag());

            // The stack is empty on a fresh start and after onTabUnselected, so the root fragment
            // is created again from the tab's TabType. A restored, non-empty stack only has its
            // top attached.
            if (stack.isEmpty()) {
                Fragment fragment;

                switch ((TabType) tab.getTag()) {
                    case DAYS:
                        fragment = Fragment.instantiate(AgendaSherlockFragmentActivity.this, AgendaDaysFragment.class.getName());
                        break;
                    case ONGOING:
                        fragment = Fragment.instantiate(AgendaSherlockFragmentActivity.this, AgendaCurrentFragment.class.getName());
                        break;
                    case MYAGENDA:
                        fragment = Fragment.instantiate(AgendaSherlockFragmentActivity.this, AgendaPagerFragment.class.getName());
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown tab");
                }

                addFragment(fragment, stack, t);
            }
            else {
                attachTopFragment(stack, t);
            }
        }

        @Override
        public void onTabUnselected(Tab tab, FragmentTransaction t) {
            final Stack<String> stack = fragmentStacks.get(tab.getTag());

            popBackStackToRoot(tab, t, stack);

            final String fragmentTag = stack.pop();

            final Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);

            if (fragment != null) {
                t.remove(fragment);
            }
        }
    }

    /**
     * Tags of the three action-bar tabs and the keys of fragmentStacks, saved with the stacks in
     * the instance state.
     */
    enum TabType {
        DAYS, ONGOING, MYAGENDA
    }

}
