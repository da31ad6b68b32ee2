/*
 * Shows congresses in three cards: today's, upcoming ones from the next day on, and past ones plus
 * an offline entry. Each card hosts a CongressesFragment found by its tag and fed a filter array
 * built in onCreate from the start and end of the current day in seconds. The fragments call back
 * through onItemsShown and onItemsHidden, which flip each card's visibility flag;
 * onSaveInstanceState keeps these flags and onCreate restores them. The app bar offset listener is
 * attached only between onResume and onPause, and the bus subscription lasts from onCreate to
 * onDestroy.
 */
package pl.bramevex.myconf.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.agenda.CongressesFragment;
import pl.bramevex.myconf.common.AppUtils;
import pl.bramevex.myconf.common.BusHolder;
import pl.bramevex.myconf.common.ui.ViewInsets;
import pl.bramevex.myconf.data.MainAppEvent;
import pl.bramevex.myconf.filter.CongressFilter;

/**
 * Acts as the listener for all three embedded fragments and for app bar scrolling; the fragment
 * tags double as keys in filtersByTag.
 */
public class CongressManager extends AppCompatActivity implements
    CongressesFragment.CongressesFragmentListener, AppBarLayout.OnOffsetChangedListener {
  /**
   * Maps each fragment tag to the filters that fragment was created with; onItemsHidden reads the
   * array length from here, so it must be filled before any fragment calls back.
   */
  private HashMap<String, CongressFilter[]> filtersByTag;
  private AppBarLayout appBar;
  /**
   * Starts true because the app bar opens fully expanded, which matches an offset of 0;
   * onOffsetChanged only acts when the offset disagrees with this flag.
   */
  private boolean appBarExpanded = true;
  /**
   * Tracks whether the custom toolbar title has been faded in, so the fade animations run only
   * when the threshold is crossed and not on every offset change.
   */
  private boolean titleVisible = false;
  private TextView customTitle;
  private com.squareup.otto.Bus eventBus = BusHolder.getBus();
  private CollapsingToolbarLayout collapsingToolbar;
  private FloatingActionButton fab;
  private CardView topCard;
  private CardView middleCard;
  private CardView bottomCard;
  /**
   * These three flags mirror the cards' visibility so they can be written out in
   * onSaveInstanceState.
   */
  private boolean topCardVisible = true;
  private boolean middleCardVisible = true;
  private boolean bottomCardVisible = true;
  SwipeRefreshLayout swipeRefresh;

  /**
   * Hides a card only when its fragment has exactly one filter. With the map from onCreate, the
   * top and middle cards have one filter each and can be hidden; the bottom card has two and stays
   * visible.
   */
  @Override
  public void onItemsHidden(String tag) {
    if("TOP_FRAGMENT_TAG".equals(tag)) {
      if (filtersByTag.get("TOP_FRAGMENT_TAG").length == 1) {
        topCardVisible = false;
        findViewById(R.id.top_card_view).setVisibility(View.GONE);
      }
    }

    if("MIDDLE_FRAGMENT_TAG".equals(tag)) {
      if (filtersByTag.get("MIDDLE_FRAGMENT_TAG").length == 1) {
        middleCardVisible = false;
        findViewById(R.id.middle_card_view).setVisibility(View.GONE);
      }
    }

    if("BOTTOM_FRAGMENT_TAG".equals(tag)) {
      if (filtersByTag.get("BOTTOM_FRAGMENT_TAG").length == 1) {
        bottomCardVisible = false;
        findViewById(R.id.bottom_card_view).setVisibility(View.GONE);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Colouring the status bar needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, and both calls exist only
    // from Lollipop on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      // let the window draw the status bar background:
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      // change status bar color:
      window.setStatusBarColor(getResources().getColor(R.color.actionbar_primaryDark));
    }

    setContentView(R.layout.activity_congress_manager);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    this.customTitle = (TextView) findViewById(R.id.toolbar_custom_title);

    setSupportActionBar(toolbar);
    ActionBar supportActionBar = getSupportActionBar();
    supportActionBar.setDisplayShowTitleEnabled(false);
    // From Lollipop on the layout draws under the status bar, so the header image gets a 35dp
    // margin on every side plus the status bar height on top. For example, with a 24px status bar
    // and a 35dp margin of 70px, the top margin is 94px.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ImageView imgView = (ImageView) findViewById(R.id.actionbar_image);
      int statusBarHeight = ViewInsets.getStatusBarHeight(this);
      int margin = (int) AppUtils.dpToPx(35, this);
      final CollapsingToolbarLayout.LayoutParams imageParams = new CollapsingToolbarLayout.LayoutParams(
          CollapsingToolbarLayout.LayoutParams.MATCH_PARENT,
          CollapsingToolbarLayout.LayoutParams.MATCH_PARENT);
      imageParams.setMargins(margin, statusBarHeight + margin, margin, margin);
      imgView.setLayoutParams(imageParams);
    }
    this.collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
    int expandedHeight = ViewCompat.getMinimumHeight(collapsingToolbar) * 2;
    int currentHeight = collapsingToolbar.getHeight();

    fab = (FloatingActionButton) findViewById(R.id.fab);
    fab.setOnClickListener(new FabClickListener(this));

    appBar = (AppBarLayout) findViewById(R.id.app_bar);

    swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.content_congress_manager);

    int actionBarHeight = ViewInsets.getActionBarHeight(this);
    // The refresh spinner starts at offset 0 and ends one action bar height down, so it comes to
    // rest below the toolbar.
    swipeRefresh.setProgressViewOffset(true, 0, actionBarHeight);
    swipeRefresh.setColorSchemeResources(R.color.actionbar_accent);
    swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));

    this.topCard = (CardView) findViewById(R.id.top_card_view);
    this.middleCard = (CardView) findViewById(R.id.middle_card_view);
    this.bottomCard = (CardView) findViewById(R.id.bottom_card_view);

    // initialize lists of congresses
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();

    // Start and end of the current day in Unix seconds; the server paths below take second values,
    // so the millisecond times are divided by 1000.
    long current = AppUtils.startOfDay().getTime() / 1000;
    long endOfDay = AppUtils.endOfDay().getTime() / 1000;

    filtersByTag = new HashMap<>();

    filtersByTag.put("TOP_FRAGMENT_TAG", new CongressFilter[]{new CongressFilter(
        getString(R.string.now_filter_label),
        false,
        "/availableCon2/resources/entities.tcongresses/date/" + current + "/" + endOfDay + "/"
    )});

    // Upcoming starts one day (86400 s) after today's start, so it begins where today's range
    // ends. For a day start S the range is S+86400 to Integer.MAX_VALUE, which serves as an open
    // end.
    filtersByTag.put("MIDDLE_FRAGMENT_TAG", new CongressFilter[]{new CongressFilter(
        getString(R.string.upcoming_filter_label),
        false,
        "/availableCon2/resources/entities.tcongresses/dates-asc/" + (current + (24 * 3600)) + "/" + Integer.MAX_VALUE + "/"
    )});

    // Past covers 0 to S-1, just before today's range. It is the only array with two filters; the
    // second one has no path.
    filtersByTag.put("BOTTOM_FRAGMENT_TAG", new CongressFilter[]{
        new CongressFilter(
            getString(R.string.past_filter_label),
            false,
            "/availableCon2/resources/entities.tcongresses/date/0/" + (current - 1) + "/"
        ),
        new CongressFilter(
            getString(R.string.offline_filter_label),
            true,
            null
        )
    });

    // After a recreation the fragment manager has already restored the fragments under their tags.
    // Adding only when a tag is missing keeps a second copy from stacking in the same card.
    if (fragmentManager.findFragmentByTag("TOP_FRAGMENT_TAG") == null) {
      // create a new fragment with now congresses
      ft.add(
          R.id.top_card_view,
          CongressesFragment.newInstance("TOP_FRAGMENT_TAG", filtersByTag.get("TOP_FRAGMENT_TAG")),
          "TOP_FRAGMENT_TAG"
      );
    }

    if (fragmentManager.findFragmentByTag("MIDDLE_FRAGMENT_TAG") == null) {
      // create a new fragment with upcoming congresses
      ft.add(
          R.id.middle_card_view,
          CongressesFragment.newInstance("MIDDLE_FRAGMENT_TAG", filtersByTag.get("MIDDLE_FRAGMENT_TAG")),
          "MIDDLE_FRAGMENT_TAG"
      );
    }

    if (fragmentManager.findFragmentByTag("BOTTOM_FRAGMENT_TAG") == null) {
      ft.add(
          R.id.bottom_card_view,
          CongressesFragment.newInstance("BOTTOM_FRAGMENT_TAG", filtersByTag.get("BOTTOM_FRAGMENT_TAG")),
          "BOTTOM_FRAGMENT_TAG"
      );
    }
    // commitAllowingStateLoss lets the commit go through even if the activity's state has already
    // been saved.
    ft.commitAllowingStateLoss();

    eventBus.register(this);

    // Restored flags override the default of true and are applied to the cards at once. The
    // fragments can still change them later through onItemsShown and onItemsHidden.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("TOP_CARD_VISIBLE_PARAM")) {
        topCardVisible = savedInstanceState.getBoolean("TOP_CARD_VISIBLE_PARAM");
        topCard.setVisibility(topCardVisible ? View.VISIBLE : View.GONE);

      }
      if (savedInstanceState.containsKey("MIDDLE_CARD_VISIBLE_PARAM")) {
        middleCardVisible = savedInstanceState.getBoolean("MIDDLE_CARD_VISIBLE_PARAM");
        this.middleCard.setVisibility(middleCardVisible ? View.VISIBLE : View.GONE);
      }
      if (savedInstanceState.containsKey("BOTTOM_CARD_VISIBLE_PARAM")) {
        bottomCardVisible = savedInstanceState.getBoolean("BOTTOM_CARD_VISIBLE_PARAM");
        bottomCard.setVisibility(bottomCardVisible ? View.VISIBLE : View.GONE);
      }
    }
  }

  /**
   * Unregisters from the shared bus that onCreate registered with, so MainAppEvent no longer
   * reaches a destroyed activity.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    eventBus.unregister(this);
  }

  /**
   * Paired with onResume: the offset listener is attached only while the activity is in the
   * foreground.
   */
  @Override
  protected void onPause() {
    super.onPause();
    appBar.removeOnOffsetChangedListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    appBar.addOnOffsetChangedListener(this);
  }

  /**
   * These keys must match the ones onCreate reads back.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("TOP_CARD_VISIBLE_PARAM", topCardVisible);
    outState.putBoolean("MIDDLE_CARD_VISIBLE_PARAM", middleCardVisible);
    outState.putBoolean("BOTTOM_CARD_VISIBLE_PARAM", bottomCardVisible);
  }

  /**
   * Any MainAppEvent posted on the shared bus closes this screen.
   */
  @com.squareup.otto.Subscribe
  public void onStartMainAppEvent(MainAppEvent event) {
    finish();
  }

  /**
   * Unlike onItemsHidden, this shows the card without checking the filter count.
   */
  @Override
  public void onItemsShown(String tag) {
    if("TOP_FRAGMENT_TAG".equals(tag)) {
      topCardVisible = true;
      findViewById(R.id.top_card_view).setVisibility(View.VISIBLE);
    }

    if("MIDDLE_FRAGMENT_TAG".equals(tag)) {
      middleCardVisible = true;
      findViewById(R.id.middle_card_view).setVisibility(View.VISIBLE);
    }

    if("BOTTOM_FRAGMENT_TAG".equals(tag)) {
      bottomCardVisible = true;
      findViewById(R.id.bottom_card_view).setVisibility(View.VISIBLE);
    }
  }

  /**
   * A vertical offset of 0 means the app bar is fully expanded; pull-to-refresh is enabled only
   * then, so pulling down while the bar is partly collapsed scrolls the bar instead. setEnabled is
   * called only when the state actually changes.
   */
  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    if(verticalOffset == 0) {
      if (!appBarExpanded) {
        appBarExpanded = true;
        swipeRefresh.setEnabled(appBarExpanded);
      }
    } else {
      if (appBarExpanded) {
        appBarExpanded = false;
        swipeRefresh.setEnabled(appBarExpanded);
      }
    }
    // The offset is negative while collapsing, so adding it gives the visible height. With a 400px
    // bar and a 112px minimum height the threshold is 224px: an offset of -200 leaves 200px, so
    // the title is shown; an offset of -100 leaves 300px, so it is hidden.
    int showingHeight = collapsingToolbar.getHeight() + verticalOffset;
    if (showingHeight < ViewCompat.getMinimumHeight(collapsingToolbar) * 2) {
      if (!titleVisible) {
        titleVisible = true;
        customTitle.setVisibility(View.VISIBLE);
        showTitle(customTitle);
      }
    } else {
      if (titleVisible) {
        titleVisible = false;
        hideTitle(customTitle);
      }
    }
  }

  /**
   * Gives the fragments the floating action button as their header view, or null before onCreate
   * has found it.
   */
  @Override
  public View getHeaderView() {
    if (fab == null) return null;
    return fab;
  }

  /**
   * Fades the title out and hands the end of the animation to TitleAnimationListener.
   */
  private void hideTitle(View title) {
    title
        .animate()
        .alpha(0f)
        .setListener(new TitleAnimationListener(this, title));
  }

  /**
   * Resets alpha to 0 first, so the fade-in always starts from fully transparent even after an
   * interrupted fade-out.
   */
  private void showTitle(View title) {
    title.setAlpha(0f);
    title
        .animate()
        .alpha(1f);
  }
}
