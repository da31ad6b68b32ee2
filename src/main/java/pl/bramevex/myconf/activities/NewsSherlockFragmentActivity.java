/*
 * Shows the news screen: a single retained TwitterFragment in the tab container, plus a right-hand
 * drawer that lists Twitter filters, built on the shared drawer activity. The fragment is looked
 * up by the tag "retained", so a recreated activity reuses the existing instance. Filter data
 * arrives through setTwitterMetadata, which stores the list and tells SocialFilterAdapter to
 * rebuild its rows. Every row checkbox shares one click listener. Back first closes whichever
 * drawer is open; otherwise it opens the agenda and finishes. The options menu routes to other
 * screens.
 */
package pl.bramevex.myconf.activities;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.agenda.TwitterFragment;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.navigation.FragmentHost;
import pl.bramevex.myconf.gson.model.news.TwitterMetadata;
import pl.bramevex.myconf.gson.model.news.TwitterType;

public class NewsSherlockFragmentActivity extends MainDrawerActivity implements FragmentHost {

    /**
     * Marked with setRetainInstance(true), so it survives configuration changes and is found again
     * by its tag.
     */
    TwitterFragment dataFragment;

    /**
     * Null until setTwitterMetadata receives a non-null list; until then the adapter reports zero
     * rows.
     */
    private List<TwitterMetadata> twitterMetadata;
    private SocialFilterAdapter filterAdapter;
    public int currentIndex = 0;
    private ListView rightDrawerList;
    private RelativeLayout rightDrawerMenu;
    /**
     * One listener instance, built with this activity as its argument, is attached to every filter
     * checkbox.
     */
    private View.OnClickListener filterClickListener = new TwitterTagClickListener(this);

    /**
     * These accessors expose the inherited left drawer, the drawer layout and this class's right
     * drawer; onKeyDown reads them through the getters.
     */
    public RelativeLayout getLeftDrawerMenu() {
        return drawerMenu;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public RelativeLayout getRightDrawerMenu() {
        return rightDrawerMenu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_fragment_activity);

        super.setupDrawer(getString(R.string.main_app_tabs_view_button_news), R.drawable.news_toolbar_icon_merge);

        FragmentManager fm = this.getSupportFragmentManager();
        // The lookup by tag comes first because, after recreation, the FragmentManager already
        // holds the retained instance; adding another would stack a second fragment in the
        // container.
        dataFragment = (TwitterFragment) fm.findFragmentByTag("retained");

        if (dataFragment == null) {
            dataFragment = new TwitterFragment();
            dataFragment.setRetainInstance(true);
            FragmentTransaction ft = fm.beginTransaction().replace(
                    android.R.id.tabcontent, dataFragment, "retained");
            // commitAllowingStateLoss lets the commit proceed even after state has been saved, and
            // executePendingTransactions runs it at once so the fragment is attached before
            // onCreate returns.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }

        rightDrawerMenu = (RelativeLayout) findViewById(R.id.drawer_menu_right);
        rightDrawerList = (ListView) findViewById(R.id.right_drawer);
        // The adapter starts with no rows because twitterMetadata is still null; it fills once
        // setTwitterMetadata supplies a list.
        filterAdapter = new SocialFilterAdapter(getApplicationContext());
        rightDrawerList.setAdapter(filterAdapter);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // dataReady is true from creation and resume until pause.
        dataReady = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // The menu resource depends on whether the current congress is active.
        if (!getCongress().isActive()) {
            inflater.inflate(R.menu.main_app_menu, menu);
        } else {
            inflater.inflate(R.menu.custom_app_menu, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: an open left drawer is closed, then an open right drawer is
        // closed. Each case consumes the key by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DrawerLayout dl = getDrawerLayout();
            RelativeLayout lm = getLeftDrawerMenu();
            RelativeLayout rm = getRightDrawerMenu();

            if (dl != null && lm != null & dl.isDrawerOpen(lm)) {
                dl.closeDrawer(lm);
                return true;
            }

            if (dl != null) {
                if (dl.isDrawerOpen(rm) & rm != null) {
                    dl.closeDrawer(rm);
                    return true;
                }
            }

            // With both drawers closed, Back opens the agenda for the same congress sequence
            // without animation and finishes this activity. The key then still reaches
            // super.onKeyDown.
            Intent intent = new Intent(getApplicationContext(), AgendaSherlockFragmentActivity.class);
            intent.putExtra(MainDrawerActivity.congressKeyExtra, getCongress().getSequence());
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // In this method the home item only closes the right drawer. Like every other item, it
        // then falls through to super.onOptionsItemSelected.
        if (itemId == android.R.id.home) {
            // act for app icon
            if (drawerLayout != null) {
                if (rightDrawerMenu != null) {
                    drawerLayout.closeDrawer(rightDrawerMenu);
                }
            }
        } else {


            switch (itemId) {
                case R.id.menuCheckUpdate:
                    Toast.makeText(getApplicationContext(), getString(R.string.update_checking_updates), Toast.LENGTH_SHORT).show();
                    // The toast is shown before the inherited delta sync starts.
                    syncDeltaData();
                    break;
                case R.id.menuCongresses:
                    Intent intent = new Intent(getApplicationContext(), CongressManager.class);
                    startActivity(intent);
                    // Before switching to the congress list, exiting is set and every
                    // notification this app posted is cancelled.
                    exiting = true;
                    notificationManager.cancelAll();
                    finish();
                    break;
                case R.id.menuSettings:
                    Intent settingsActivity = new Intent(getApplicationContext(), Preferences.class);
                    settingsActivity.putExtra(MainDrawerActivity.congressKeyExtra, getCongress().getSequence());
                    startActivity(settingsActivity);
                    break;
                case R.id.menuLicences:
                    // withFields receives the string resource fields of the pl.bramevex.myconf R
                    // class, not those of the imported icu2019 R.
                    com.mikepenz.aboutlibraries.LibsBuilder libraries = new com.mikepenz.aboutlibraries.LibsBuilder();
                    libraries.withLicenseShown(true);
                    libraries.withVersionShown(true);
                    libraries.withActivityStyle(com.mikepenz.aboutlibraries.Libs.ActivityStyle.LIGHT_DARK_TOOLBAR);
                    libraries.withFields(pl.bramevex.myconf.R.string.class.getFields());
                    libraries.start(this);
                    break;
                case R.id.menuAbout:
                    Intent aboutView = new Intent(getApplicationContext(), AboutView.class);
                    startActivity(aboutView);
                    break;
                case R.id.menuRateApp:
                    // If no app can handle the store URL, the exception is only logged and the
                    // menu item does nothing.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_store_c4me_url))));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;



                case R.id.menuCongressInfo:
                    Intent conferenceInfoIntent = new Intent(getApplicationContext(), CongressDescriptionListView.class);
                    // Passing the congress sequence makes the info screen open the same congress.
                    conferenceInfoIntent.putExtra(MainDrawerActivity.congressKeyExtra, getCongress().getSequence());
                    startActivity(conferenceInfoIntent);

                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dataReady = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        dataReady = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        // Stores the action bar's selected navigation index under "pos" before the superclass
        // saves the rest of the state.
        out.putInt("pos", super.getSupportActionBar().getSelectedNavigationIndex());
        super.onSaveInstanceState(out);
    }

    @Override
    public void showFragment(int container_id, Fragment fragment, Integer transition, String back) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(container_id, fragment);
        if (transition != null)
            ft.setTransition(transition);
        if (back != null)
            ft.addToBackStack(back);
        ft.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * A null list is ignored, so the previous filters stay visible. A non-null list is kept by
     * reference and the drawer is told to redraw.
     */
    public void setTwitterMetadata(List<TwitterMetadata> twitterMetadata) {
        if (twitterMetadata == null)
            return;
        this.twitterMetadata = twitterMetadata;
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter reads the outer twitterMetadata directly, so a change to that field shows up
     * after notifyDataSetChanged. Each item id is its position.
     */
    private class SocialFilterAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public SocialFilterAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return twitterMetadata != null ? twitterMetadata.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            return twitterMetadata.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Holder pattern: a new row is inflated once and its checkbox is cached in the view
            // tag, so recycled rows skip findViewById.
            FilterItemHolder filterHolder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.social_filter_item, viewGroup, false);
                filterHolder = new FilterItemHolder();
                filterHolder.checkBox = (CheckBox) view.findViewById(R.id.social_filter_checkbox);
                view.setTag(filterHolder);
            } else {
                filterHolder = (FilterItemHolder) view.getTag();
            }

            TwitterMetadata data = twitterMetadata.get(i);
            StringBuilder label = new StringBuilder();
            // A CHANNEL entry gets an "@" prefix and any other type gets "#". For example, a
            // channel named conf shows as "@conf" and a tag named icu shows as "#icu".
            if (data.getType() == TwitterType.CHANNEL) {
                label.append("@");
            } else {
                label.append("#");
            }
            label.append(data.getName());

            filterHolder.checkBox.setText(label.toString());
            // The checked state is reset from isEnabled on every bind, so a recycled row never
            // keeps the state of the row it showed before.
            filterHolder.checkBox.setChecked(data.isEnabled());
            filterHolder.checkBox.setOnClickListener(filterClickListener);
            return view;
        }

        class FilterItemHolder {
            CheckBox checkBox;
        }
    }
}
