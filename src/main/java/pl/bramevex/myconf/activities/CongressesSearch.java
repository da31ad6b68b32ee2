/*
 * Search screen for congresses by name. Each text change restarts a 250ms countdown on the
 * activity's handler, and when it runs out a SearchRunnable reads the field and shows or reloads
 * the results fragment stored in resultsFragment. searchEdit, searchFragmentView and
 * resultsFragment are package-visible so that SearchRunnable can use them. Up navigation returns
 * to CongressManager, and a MainAppEvent on the shared bus closes the screen.
 */
package pl.bramevex.myconf.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.agenda.CongressesFragment;
import pl.bramevex.myconf.common.BusHolder;
import pl.bramevex.myconf.data.MainAppEvent;

public class CongressesSearch extends AppCompatActivity implements CongressesFragment.CongressesFragmentListener {
  EditText searchEdit;
  View searchFragmentView;
  /**
   * Null until the first non-empty search; SearchRunnable sets it and reuses it for later queries.
   */
  CongressesFragment resultsFragment;
  private com.squareup.otto.Bus eventBus = BusHolder.getBus();
  /**
   * Created while the activity is constructed on the main thread, so the posted search runnables
   * run on the UI thread and may touch views and fragments.
   */
  private Handler handler = new Handler();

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

    setContentView(R.layout.activity_congresses_search);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar supportActionBar = getSupportActionBar();
    supportActionBar.setDisplayShowTitleEnabled(false);
    supportActionBar.setDisplayHomeAsUpEnabled(true);

    this.searchEdit = (EditText) findViewById(R.id.congresses_search_edit);
    searchEdit.addTextChangedListener(new SearchTextWatcher());
    // Focusing the field and asking for the visible soft input state opens the keyboard as soon as
    // the screen appears.
    searchEdit.requestFocus();
    getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    searchFragmentView = findViewById(R.id.search_fragment);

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
    if (id == android.R.id.home) {
      // FLAG_ACTIVITY_CLEAR_TOP brings back an existing CongressManager and closes whatever sits
      // above it, rather than stacking a new one.
      NavUtils.navigateUpTo(this, new Intent(getApplicationContext(), CongressManager.class)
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
  public View getHeaderView() {
    if (searchEdit == null) return null;
    return searchEdit;
  }

  /**
   * The search screen has no cards to toggle, so both item callbacks are empty.
   */
  @Override
  public void onItemsShown(String tag) {

  }

  @Override
  public void onItemsHidden(String tag) {

  }

  /**
   * Debounces typing. removeCallbacksAndMessages(null) drops every pending post on the handler, so
   * typing "abc" quickly cancels the runs queued after "a" and "b" and searches once, 250ms after
   * "c".
   */
  class SearchTextWatcher implements TextWatcher {
    @Override
    public void afterTextChanged(Editable editable) {
      // debounce: run the search only after typing pauses
      handler.removeCallbacksAndMessages(null);
      handler.postDelayed(new SearchRunnable(CongressesSearch.this), 250);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
  }
}
