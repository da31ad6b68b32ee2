/*
 * Lists the current congress's surveys in a RecyclerView, loaded in the background by a
 * SurveyListLoader through the framework LoaderManager. onCreate first marks any surveys handed in
 * through the intent as notified and saves them, then starts loader 1. onLoadFinished then
 * switches between the list and an empty view. The options menu and the Back key start other
 * activities of the app, and Back returns to the agenda screen.
 */
package pl.bramevex.myconf.activities;

import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

import java.util.ArrayList;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.gson.model.surveys.Survey;
import pl.bramevex.myconf.survey2.SurveyAdapter;
import pl.bramevex.myconf.survey2.SurveyListLoader;
import pl.bramevex.myconf.survey2.SurveyStorage;

public class ExternalSurveysActivity extends MainDrawerActivity
    implements LoaderManager.LoaderCallbacks<List<Survey>> {

  private RecyclerView recyclerView;
  private TextView emptyView;
  private ProgressBar progressBar;

  private SurveyAdapter adapter;
  private int menuResId;
  private Menu optionsMenu;
  private List<Survey> surveys;

  /**
   * surveys starts as an empty list, so the adapter built in onCreate has a list before any load
   * finishes.
   */
  public ExternalSurveysActivity() {
    this.menuResId = R.menu.main_app_menu;
    this.surveys = new ArrayList<>();
  }

  /**
   * Both states hide the progress bar, so it can show only until the first load result arrives.
   */
  private void showEmptyState() {
    recyclerView.setVisibility(View.GONE);
    emptyView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }

  private void showListState() {
    recyclerView.setVisibility(View.VISIBLE);
    emptyView.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void onLoadFinished(Loader<List<Survey>> loader, List<Survey> data) {
    // A null or empty result shows the empty view without touching the adapter, so any list it
    // held before stays there, hidden.
    if (data == null || data.isEmpty()) {
      showEmptyState();
      return;
    }

    surveys = data;
    adapter.setSurveys(surveys);
    adapter.notifyDataSetChanged();
    showListState();
  }

  @Override
  public void onLoaderReset(Loader<List<Survey>> loader) {
    // The adapter drops the loader's list; notifyDataSetChanged is not called here.
    adapter.setSurveys(new ArrayList<Survey>());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.external_surveys_view);

    recyclerView = (RecyclerView) findViewById(R.id.extsurvey_recycler_view);
    emptyView = (TextView) findViewById(R.id.extsurvey_empty_view);
    progressBar = (ProgressBar) findViewById(R.id.extsurvey_activity_progress);

    setupDrawer(getString(R.string.main_app_tabs_view_button_surveys), R.drawable.survey_toolbar_icon_merge);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
    recyclerView.setLayoutManager(layoutManager);
    adapter = new SurveyAdapter(getApplicationContext(), surveys);
    recyclerView.setAdapter(adapter);

    notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    // Clears the survey notification by its id when the screen opens.
    if (notificationManager != null) notificationManager.cancel(7879397);

    Intent intent = getIntent();
    // Surveys passed in the "notifiedList" extra are flagged as notified and stored for the
    // current congress before the loader starts.
    if (intent != null && intent.hasExtra("notifiedList")) {
      ArrayList<Survey> notifiedSurveys =
          intent.getParcelableArrayListExtra("notifiedList");

      for (Survey survey : notifiedSurveys) {
        survey.setNotified(true);
      }

      SurveyStorage.getInstance()
          .saveNotifiedSurveys(getApplicationContext(), getCongress().getSequence(), notifiedSurveys);
    }

    // Loader id 1, with no arguments; after re-creation, initLoader reuses the existing loader
    // with that id and delivers its last result instead of starting a new load.
    getLoaderManager().initLoader(1, null, this);
  }

  @Override
  public Loader<List<Survey>> onCreateLoader(int id, Bundle args) {
    return new SurveyListLoader(this, getCongress().getSequence());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    optionsMenu = menu;

    // The menu with scanning is used only when the drawer is initialized and a camera is
    // available.
    if (drawerInitialized && cameraAvailable) {
      menuResId = R.menu.main_app_menu;
    } else {
      menuResId = R.menu.main_app_menu_no_scan;
    }
    MenuInflater inflater = getMenuInflater();

    inflater.inflate(menuResId, menu);

    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (drawerLayout != null && drawerMenu != null & drawerLayout.isDrawerOpen(drawerMenu)) {
        drawerLayout.closeDrawer(drawerMenu);
        return true;
      }

      // With no fragment back-stack entries, Back starts the agenda for this congress with
      // CLEAR_TOP, which closes activities above an agenda already in the task, and then finishes;
      // the event still goes on to super.onKeyDown.
      if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
        Intent i = new Intent(getApplicationContext(), AgendaSherlockFragmentActivity.class);

        i.putExtra(congressKeyExtra, getCongress().getSequence());
        i.setFlags(
            Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
        finish();
      }
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    super.onOptionsItemSelected(item);

    // Arrow cases do not fall through; ids not listed do nothing, and true is still returned.
    switch (item.getItemId()) {
      case R.id.menuAbout -> startActivity(new Intent(getApplicationContext(), AboutView.class));
      case R.id.menuSettings -> {
        Intent intent = new Intent(getApplicationContext(), Preferences.class);
        intent.putExtra(congressKeyExtra, getCongress().getSequence());
        startActivity(intent);
      }
      case R.id.menuCongresses -> {
        startActivity(new Intent(getApplicationContext(), CongressManager.class));
        exiting = true;
        notificationManager.cancelAll();
        finish();
      }
      case R.id.menuCheckUpdate -> {
        Toast.makeText(
            getApplicationContext(),
            getString(R.string.update_checking_updates),
            Toast.LENGTH_SHORT).show();
        syncDeltaData();
      }
      case R.id.menuCongressInfo -> {
        Intent infoIntent = new Intent(getApplicationContext(), CongressDescriptionListView.class);
        infoIntent.putExtra(congressKeyExtra, getCongress().getSequence());
        startActivity(infoIntent);
      }
      case R.id.menuLicences -> {
        LibsBuilder libs = new LibsBuilder();
        libs.withLicenseShown(true);
        libs.withVersionShown(true);
        libs.withActivityStyle(Libs.ActivityStyle.LIGHT_DARK_TOOLBAR);
        libs.withFields(pl.bramevex.myconf.R.string.class.getFields());
        libs.start(this);
      }
    }

    return true;
  }
}
