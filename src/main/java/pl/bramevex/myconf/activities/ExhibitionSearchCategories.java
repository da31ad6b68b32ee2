/*
 * Popup activity with autocomplete fields for a stand name and a stand number and a search button.
 * onCreate starts ExhibitionDataLoader on a new thread, and uiHandler, created in the constructor,
 * is a CategoryAdapterHandler bound to this activity. As a CongressHost it resolves the current
 * congress from preferences or the intent. The Back key broadcasts a "search_cancelled" action
 * before closing.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Hashtable;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressHost;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.congress.Congress;

/**
 * Popup with search field for : category name, stand no
 */
public class ExhibitionSearchCategories extends Activity implements CongressHost {
  private final int searchType = 1;
  AutoCompleteTextView standNameEdit, standNumberEdit;
  ArrayList<String> categoryNames, standNames, standNumbers;
  String selectedStandName, selectedStandNumber;
  Handler uiHandler;
  Context appContext;
  private Hashtable<Integer, Congress> congressesById;
  private Button searchButton;
  private View.OnClickListener searchClickListener = new SearchClickListener(this);
  private Runnable loaderRunnable = new ExhibitionDataLoader(this);


  /**
   * The handler is made when the activity object is constructed, so it is bound to the
   * constructing thread's looper, which for activities is the main thread.
   */
  public ExhibitionSearchCategories() {
    uiHandler = new CategoryAdapterHandler(this);

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    appContext = this.getApplicationContext();
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.exhibition_search_categories);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    getWindow().setAttributes(lp);

    standNameEdit = (AutoCompleteTextView) findViewById(R.id.exhibition_search_edit_cat_stand_name);
    standNumberEdit = (AutoCompleteTextView) findViewById(R.id.exhibition_search_edit_cat_stand_no);

    searchButton = (Button) findViewById(R.id.exhibition_search_cat_button);
    searchButton.setOnClickListener(searchClickListener);

    // Loading runs on its own thread, so onCreate returns without waiting for it.
    Thread exhCategoryThread = new Thread(loaderRunnable);
    exhCategoryThread.start();

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      // Sends the "search_cancelled" action so broadcast receivers learn the search was dropped,
      // then closes the popup.
      case KeyEvent.KEYCODE_BACK:
        Intent intent = new Intent();
        intent.setAction("search_cancelled");
        this.sendBroadcast(intent);
        this.finish();
        break;
    }

    return super.onKeyDown(keyCode, event);
  }


  /**
   * The congress id comes from the "congressId" preference in "current_congress" (default -1), and
   * the intent extra overrides it when present: a stored 7 with an extra of 12 gives 12. The
   * loaded congresses are read once and cached in congressesById. The returned Conference wraps
   * that congress and takes its id as its sequence.
   */
  @Override
  public Conference getCongress() {
    SharedPreferences prefs = getApplicationContext()
        .getSharedPreferences("current_congress", Context.MODE_PRIVATE);
    int cid = -1;
    if (prefs != null) cid = prefs.getInt("congressId", -1);
    if (congressesById == null)
      congressesById = CongressPrefs.loadLoadedCongresses(getApplicationContext());
    cid = getIntent().getIntExtra(MainDrawerActivity.congressKeyExtra, cid);
    Congress con = congressesById.get(cid);
    Conference drawerCon = new Conference();
    drawerCon.setSequence(con.getId());
    drawerCon.setCongress(con);
    return drawerCon;
  }
}
