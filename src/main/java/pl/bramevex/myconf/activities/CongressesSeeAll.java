/*
 * Shows one full-screen congress list for filters that the starting intent passes under "filters".
 * onCreate copies them into a typed array and hosts a single CongressesFragment under its own tag,
 * adding it only when none was restored. The container view is handed to the fragment as its
 * header view. Up navigation returns to CongressManager, and a MainAppEvent on the shared bus
 * closes the screen.
 */
package pl.bramevex.myconf.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Arrays;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.agenda.CongressesFragment;
import pl.bramevex.myconf.common.BusHolder;
import pl.bramevex.myconf.data.MainAppEvent;
import pl.bramevex.myconf.filter.CongressFilter;

public class CongressesSeeAll extends AppCompatActivity implements CongressesFragment.CongressesFragmentListener {
  private com.squareup.otto.Bus eventBus = BusHolder.getBus();
  private CongressFilter[] filters;
  private View container;

  /**
   * Null until onCreate has found the container.
   */
  @Override
  public View getHeaderView() {
    if (container == null) return null;
    return container;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      // let the window draw the status bar background:
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      // change status bar color:
      window.setStatusBarColor(getResources().getColor(R.color.actionbar_primaryDark));
    }

    setContentView(R.layout.activity_congresses_see_all);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar supportActionBar = getSupportActionBar();
    supportActionBar.setDisplayShowTitleEnabled(true);
    supportActionBar.setDisplayHomeAsUpEnabled(true);

    container = findViewById(R.id.seeall_fragment);

    // The starting intent must carry extras with a "filters" array. getParcelableArray returns
    // Parcelable[], so Arrays.copyOf with CongressFilter[].class builds a typed array; this works
    // only if every element is a CongressFilter.
    Object[] objects = getIntent().getExtras().getParcelableArray("filters");
    this.filters = Arrays.copyOf(objects, objects.length, CongressFilter[].class);

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();

    CongressesFragment congressFragment = (CongressesFragment) fragmentManager.findFragmentByTag(
        "SEE_ALL_FRAGMENT_TAG");
    // A restored fragment already holds its filters, so a new one is created only on a fresh
    // start.
    if (congressFragment == null) {
      ft.add(
          R.id.seeall_fragment,
          CongressesFragment.newInstance("SEE_ALL_FRAGMENT_TAG", filters, 2, 3),
          "SEE_ALL_FRAGMENT_TAG"
      );
    }

    // commitAllowingStateLoss lets the commit go through even if the activity's state has already
    // been saved.
    ft.commitAllowingStateLoss();

    eventBus.register(this);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    eventBus.unregister(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // CLEAR_TOP returns to an existing CongressManager rather than stacking a new one.
    if (id == android.R.id.home) {
      NavUtils.navigateUpTo(this,
          new Intent(getApplicationContext(), CongressManager.class)
              .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @com.squareup.otto.Subscribe
  public void onStartMainAppEvent(MainAppEvent event) {
    finish();
  }

  @Override
  public void onItemsShown(String tag) {

  }

  @Override
  public void onItemsHidden(String tag) {

  }
}
