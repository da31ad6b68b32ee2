/*
 * Shows the exhibition screens in one of two layouts, chosen by whether the inflated layout has a
 * stands frame. With that frame, the info, stands and visited fragments sit side by side in their
 * own containers and tabStacks stays null. Without it, three action-bar tabs share the android
 * tabcontent container, and each tab keeps a stack of fragment tags: showFragment pushes onto it
 * through swapFragment, while Back and leaving a tab pop from it. A null tabStacks is the test
 * that Back handling, state saving, restoring and showFragment use to tell the modes apart. The
 * stacks are saved with the selected tab index and restored when the activity is re-created.
 */
package pl.bramevex.myconf.activities;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar.Tab;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

import java.util.HashMap;
import java.util.Stack;
import java.util.UUID;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.agenda.DefaultDetailsFragment;
import pl.bramevex.myconf.agenda.ExhibitionStandsFragment;
import pl.bramevex.myconf.agenda.ExhibitionsFragment;
import pl.bramevex.myconf.agenda.VisitedStandsFragment;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.navigation.FragmentHost;

public class ExhibitionSherlockFragmentActivity extends MainDrawerActivity implements FragmentHost {

    enum TabType {
        INFO, STANDS, VISITED
    }

    private CongressFragment currentFragment;

    /**
     * Maps each tab to a stack of fragment tags for android.R.id.tabcontent; the bottom tag is the
     * tab's root fragment and the top one is the fragment on show.
     */
    private HashMap<TabType, Stack<String>> tabStacks;
    private int selectedTabIndex = 0;


    private class TabSwitchListener implements android.support.v7.app.ActionBar.TabListener {


        /**
         * Pops and removes every fragment above the root, leaving exactly one tag. Example: [root,
         * a, b] pops b, then a, and leaves [root]. The removals are only queued on trans;
         * executePendingTransactions runs transactions committed earlier, not these.
         */
        private void removeStackedFragments(Tab tab, FragmentTransaction trans, Stack<String> stack) {
            while (stack.size() > 1) {
                String name = stack.pop();
                Fragment frag = getSupportFragmentManager().findFragmentByTag(name);
                if (frag != null) {
                    trans.remove(frag);
                }
            }

            getSupportFragmentManager().executePendingTransactions();
        }

        @Override
        public void onTabReselected(Tab tab, FragmentTransaction trans) {

            loading = false;

            // Reselecting a tab unwinds it to its root fragment: everything above is removed and
            // the root is attached again.
            Stack<String> currentStack = tabStacks.get(tab.getTag());

            removeStackedFragments(tab, trans, currentStack);

            reattachTopFragment(currentStack, trans);

        }

        @Override
        public void onTabSelected(Tab tab, FragmentTransaction trans) {

            if (currentFragment != null)
                currentFragment.setLoaded(true);

            Stack<String> currentStack = tabStacks.get(tab.getTag());
            Fragment fragment;
            // An empty stack means the tab was never shown or was emptied when last unselected, so
            // its root fragment is built fresh; otherwise the top fragment is attached again.
            if (currentStack.isEmpty()) {

                switch ((TabType) tab.getTag()) {
                    case INFO:
                        fragment = Fragment.instantiate(
                                ExhibitionSherlockFragmentActivity.this,
                                ExhibitionsFragment.class.getName());
                        break;
                    case STANDS:
                        fragment = Fragment.instantiate(
                                ExhibitionSherlockFragmentActivity.this,
                                ExhibitionStandsFragment.class.getName());
                        // The stands root fragment is kept by the fragment manager across
                        // configuration changes rather than re-created.
                        fragment.setRetainInstance(true);
                        break;
                    case VISITED:
                        fragment = Fragment.instantiate(
                                ExhibitionSherlockFragmentActivity.this,
                                VisitedStandsFragment.class.getName());
                        break;
                    default:
                        // Reached only if a tab carries a tag other than the three TabType values.
                        throw new IllegalArgumentException("Unknown tab");
                }

                pushFragment(fragment, currentStack, trans);
            } else {
                reattachTopFragment(currentStack, trans);
            }
        }

        @Override
        public void onTabUnselected(Tab tab, FragmentTransaction trans) {
            // Leaving a tab empties its stack completely: the fragments above the root are
            // removed, then the root itself is popped and removed. Example: [root, a] pops a, then
            // root, leaving [], so returning to the tab rebuilds its root in onTabSelected.
            Stack<String> currentStack = tabStacks.get(tab.getTag());

            removeStackedFragments(tab, trans, currentStack);

            String name = currentStack.pop();
            Fragment frag = getSupportFragmentManager().findFragmentByTag(name);
            if (frag != null) {
                trans.remove(frag);
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exhibition_fragment_activity);

        Fragment info, stands, visited;
        final android.support.v7.app.ActionBar actBar = getSupportActionBar();

        setupDrawer(getString(R.string.main_app_tabs_view_button_exhibition),R.drawable.exhibition_toolbar_icon_merge);

        FrameLayout standsFrame = (FrameLayout) findViewById(R.id.exhibition_stands_fragment);

        // The stands frame exists only in the two-pane layout, so its presence picks the mode.
        boolean mTwoPane = (standsFrame != null);

        if (!mTwoPane) {
            actBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS);

            if (savedInstanceState != null && savedInstanceState.containsKey("stacks")) {
                @SuppressWarnings("unchecked")
                HashMap<TabType, Stack<String>> savedStacks = (HashMap<TabType, Stack<String>>) savedInstanceState.getSerializable("stacks");
                // The saved stacks are copied into fresh Stack objects. State saved without
                // "stacks" (the two-pane layout) starts with empty stacks, as a first start does.
                if (savedStacks != null) {
                    tabStacks = new HashMap<TabType, Stack<String>>();
                    for (TabType key : savedStacks.keySet()) {
                        Stack<String> stack = new Stack<String>();
                        stack.addAll(savedStacks.get(key));
                        tabStacks.put(key, stack);
                    }
                }
            } else {
                // First start: one empty stack per tab, so each tab builds its root fragment the
                // first time it is selected.
                tabStacks = new HashMap<TabType, Stack<String>>();
                tabStacks.put(TabType.INFO, new Stack<String>());
                tabStacks.put(TabType.STANDS, new Stack<String>());
                tabStacks.put(TabType.VISITED, new Stack<String>());
            }
            final android.support.v7.app.ActionBar.Tab tabInfo = actBar.newTab().setTag(TabType.INFO);
            final android.support.v7.app.ActionBar.Tab tabStands = actBar.newTab().setTag(TabType.STANDS);
            final android.support.v7.app.ActionBar.Tab tabVisited = actBar.newTab().setTag(TabType.VISITED);
            tabInfo.setText(getString(R.string.exhibition_tabs_view_button_info));
            tabStands.setText(getString(R.string.exhibition_tabs_view_button_stands));
            tabVisited.setText(getString(R.string.exhibition_tabs_view_button_visited));
            // Each tab gets its own listener instance; the listener keeps no state and reads
            // everything from the activity.
            tabInfo.setTabListener(new TabSwitchListener());
            tabStands.setTabListener(new TabSwitchListener());
            tabVisited.setTabListener(new TabSwitchListener());
            actBar.addTab(tabInfo, false);
            // Adding the stands tab with selected set to true selects it at once, which runs
            // onTabSelected and shows the stands fragment; after re-creation,
            // onRestoreInstanceState may then switch to the saved tab.
            actBar.addTab(tabStands, true);
            actBar.addTab(tabVisited, false);
        } else {
            info = new ExhibitionsFragment();
            // Each pane gets a new fragment through replace, which drops whatever the container
            // held before. commitAllowingStateLoss lets the commit go ahead even after state was
            // saved, and executePendingTransactions runs all three at once so the fragments exist
            // before onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(R.id.exhibition_info_fragment, info).commitAllowingStateLoss();
            stands = new ExhibitionStandsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.exhibition_stands_fragment, stands).commitAllowingStateLoss();
            visited = new VisitedStandsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.exhibition_visited_fragment, visited).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // dataReady is true from onCreate or onResume until onPause.
        dataReady = true;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();

        // An active congress gets custom_app_menu; any other gets main_app_menu.
        if (!getCongress().isActive())
            inflater.inflate(R.menu.main_app_menu, menu);
        else
            inflater.inflate(R.menu.custom_app_menu, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handled here only when the fragment manager's own back stack is empty; tab navigation
        // never adds to it. Otherwise the event goes to super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (getSupportFragmentManager().getBackStackEntryCount()) == 0) {

            // An open drawer is closed first, and that uses up the press.
            if (drawerLayout.isDrawerOpen(drawerMenu)) {
                drawerLayout.closeDrawer(drawerMenu);
                return true;
            }

            if (tabStacks != null) {
                android.support.v7.app.ActionBar actionBar = getSupportActionBar();
                Tab tab = actionBar.getSelectedTab();
                Stack<String> currentStack = tabStacks.get(tab.getTag());

                // With fewer than two tags on the selected tab, Back leaves for the agenda screen
                // of the same congress and finishes this one; otherwise it removes the top
                // fragment and attaches the one beneath. Example: [root, detail] removes detail,
                // attaches root and leaves [root].
                if (currentStack.size() < 2) {
                    Intent i = new Intent(getApplicationContext(),
                            AgendaSherlockFragmentActivity.class);

                    i.putExtra(congressKeyExtra, getCongress().getSequence());
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    startActivity(i);
                    finish();
                } else {
                    // Pop fragment
                    String name = currentStack.pop();
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    Fragment frag = getSupportFragmentManager().findFragmentByTag(name);
                    if (frag != null) {
                        trans.remove(frag);
                    }

                    reattachTopFragment(currentStack, trans);
                    trans.commitAllowingStateLoss();

                }

                return true;
            } else {
                // In the two-pane layout Back always returns to the agenda screen.
                Intent i = new Intent(getApplicationContext(),
                        AgendaSherlockFragmentActivity.class);

                i.putExtra(congressKeyExtra, getCongress().getSequence());
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                startActivity(i);
                finish();

                return true;

            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {

            case R.id.menuAbout:
                startActivity(new Intent(getApplicationContext(), AboutView.class));
                break;

            case R.id.menuSettings:
                Intent intent = new Intent(getApplicationContext(), Preferences.class);
                intent.putExtra(congressKeyExtra, getCongress().getSequence());
                startActivity(intent);
                break;

            case R.id.menuCongresses:
                startActivity(new Intent(getApplicationContext(), CongressManager.class));
                // Switching congresses sets exiting, cancels all of this app's notifications and
                // finishes the activity after starting the congress manager.
                exiting = true;
                notificationManager.cancelAll();
                finish();
                break;

            case R.id.menuCheckUpdate:
                Toast.makeText(getApplicationContext(),
                        getString(R.string.update_checking_updates),
                        Toast.LENGTH_SHORT).show();
                syncDeltaData();
                break;

            case R.id.menuCongressInfo:
                Intent infoIntent = new Intent(getApplicationContext(),
                        CongressDescriptionListView.class);
                infoIntent.putExtra(congressKeyExtra, getCongress().getSequence());
                startActivity(infoIntent);
                break;
            case R.id.menuRateApp:
                try {
                    // If no app can open the store link, the exception is only printed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_store_c4me_url))));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.menuLicences:
                LibsBuilder libs = new LibsBuilder();
                libs.withLicenseShown(true);
                libs.withVersionShown(true);
                libs.withActivityStyle(Libs.ActivityStyle.LIGHT_DARK_TOOLBAR);
                libs.withFields(pl.bramevex.myconf.R.string.class.getFields());
                libs.start(this);
                break;
        }

        // Returns true for every item, including ids not matched above.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // dataReady stays false while the activity is paused.
        dataReady = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (tabStacks != null) {
            if (getSupportActionBar().getNavigationMode() == android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS) {
                // The saved tab index defaults to 0. The tab is switched only when it differs,
                // because selecting the tab already shown would run onTabReselected and unwind its
                // stack to the root.
                selectedTabIndex = savedInstanceState.getInt("tab", 0);

                if (selectedTabIndex != getSupportActionBar().getSelectedNavigationIndex())
                    getSupportActionBar().setSelectedNavigationItem(selectedTabIndex);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dataReady = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (tabStacks != null) {
            // Saved only in tab mode: the selected index and the whole tag map, since HashMap and
            // Stack are Serializable.
            outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
            outState.putSerializable("stacks", tabStacks);
        }
    }

    @Override
    public void showFragment(int containerId, Fragment fragment,
                             Integer transition, String backStackName) {
        // In tab mode, containerId, transition and backStackName are ignored: the fragment is
        // pushed onto the selected tab's stack.
        if (tabStacks != null) {
            swapFragment(fragment);
        } else {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

            FrameLayout standsFrame = (FrameLayout) findViewById(R.id.exhibition_stands_fragment);
            boolean mTwoPane = (standsFrame != null);

            // Without a stands frame, the caller's container is replaced with the tab content
            // container.
            if (!mTwoPane) {
                containerId = android.R.id.tabcontent;

                // details and congress fragments are not put on the back stack
                if (!((fragment instanceof DefaultDetailsFragment) || (fragment instanceof CongressFragment)))
                    backStackName = "Child";
                else
                    backStackName = null;
            }

            // replace drops whatever the container holds; with a back-stack name, the fragment
            // manager's back stack restores it, and onKeyDown leaves that case to super.
            trans.replace(containerId, fragment);

            if (transition != null) {
                trans.setTransition(transition);
            }

            if (backStackName != null) {
                trans.addToBackStack(backStackName);
            }

            trans.commitAllowingStateLoss();
            // Runs the commit at once, so the new fragment is in place when showFragment returns.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * The top fragment is detached, not removed, so its instance and tag stay in the fragment
     * manager and reattachTopFragment can bring it back. peek throws on an empty stack, so the
     * tab's root must already be shown.
     */
    private void swapFragment(Fragment fragment) {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        Tab tab = actionBar.getSelectedTab();

        Stack<String> currentStack = tabStacks.get(tab.getTag());

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        String name = currentStack.peek();
        Fragment frag = getSupportFragmentManager().findFragmentByTag(name);

        if (frag != null)
            trans.detach(frag);

        pushFragment(fragment, currentStack, trans);

        trans.commitAllowingStateLoss();
    }

    private void pushFragment(Fragment fragment, Stack<String> currentStack, FragmentTransaction trans) {
        // A random UUID gives each pushed fragment its own tag, so every stack entry resolves to
        // one fragment even when the same fragment class is pushed twice.
        String name = UUID.randomUUID().toString();
        trans.add(android.R.id.tabcontent, fragment, name);
        currentStack.push(name);
    }

    private void reattachTopFragment(Stack<String> currentStack, FragmentTransaction trans) {
        // If no fragment carries the top tag, nothing is attached.
        String name = currentStack.peek();
        Fragment frag = getSupportFragmentManager().findFragmentByTag(name);

        if (frag != null)
            trans.attach(frag);
    }
}
