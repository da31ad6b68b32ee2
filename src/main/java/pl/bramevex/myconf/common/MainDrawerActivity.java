/*
 * Acts as the shared base screen of the conference app. It resolves the current congress from
 * saved preferences and intent extras, and in onCreate it checks the congress database once to
 * decide which feature screens exist. When a subclass calls setupDrawer, it builds a side drawer
 * from those flags. A drawer click starts the chosen screen and finishes this one.
 * Permission-guarded broadcasts either start a delta sync or jump to a survey or social screen. QR
 * scans pass through onActivityResult (112 parses the code, 113 saves the stand), and background
 * work reports back through messageHandler.
 */
package pl.bramevex.myconf.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.zxing.integration.android.IntentIntegrator;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.BarcodeResultView;
import pl.bramevex.myconf.activities.BcardsFragmentActivity;
import pl.bramevex.myconf.activities.CongressDescriptionListView;
import pl.bramevex.myconf.activities.CongressManager;
import pl.bramevex.myconf.activities.ExhibitionSherlockFragmentActivity;
import pl.bramevex.myconf.activities.ExternalSurveysActivity;
import pl.bramevex.myconf.activities.InboxSherlockFragmentActivity;
import pl.bramevex.myconf.activities.NewsSherlockFragmentActivity;
import pl.bramevex.myconf.activities.NotesFragmentActivity;
import pl.bramevex.myconf.activities.SearchSherlockFragmentActivity;
import pl.bramevex.myconf.activities.SocialsActivity;
import pl.bramevex.myconf.activities.SpeakersSherlockFragmentActivity;
import pl.bramevex.myconf.activities.SponsorsSherlockFragmentActivity;
import pl.bramevex.myconf.activities.SurveysActivity;
import pl.bramevex.myconf.activities.VenueSherlockFragmentActivity;
import pl.bramevex.myconf.bcards.BcardRepository;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.drawer.DrawerAdapter;
import pl.bramevex.myconf.drawer.DrawerItem;
import pl.bramevex.myconf.drawer.IconCache;
import pl.bramevex.myconf.exhibition.data.ExhibitionDataReader;
import pl.bramevex.myconf.gson.model.surveys.Survey;
import pl.bramevex.myconf.icons.data.IconCacheFactory;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.twitter.TwitterProvider;
import pl.bramevex.myconf.partners.data.PartnersFeature;
import pl.bramevex.myconf.speakers.data.ContactStore;
import pl.bramevex.myconf.planner.data.AgendaDao;
import pl.bramevex.myconf.survey.SocialConfig;
import pl.bramevex.myconf.survey.SurveyConfig;
import pl.bramevex.myconf.survey2.SurveyListCallback;
import pl.bramevex.myconf.survey2.SurveyNotificationTask;
import pl.bramevex.myconf.survey2.SurveyStorage;
import pl.bramevex.myconf.update.DatabaseLocks;
import pl.bramevex.myconf.update.DeltaSyncClient;
import pl.bramevex.myconf.update.UpdateCheck.DeltaProgressListener;
import pl.bramevex.myconf.update.errors.DeltaLoadException;
import pl.bramevex.myconf.update.errors.DeltaSyncException;
import pl.bramevex.myconf.update.CongressUpdateTask.FinishListener;
import pl.bramevex.myconf.update.CongressUpdateTask.ProgressListener;

/**
 * The concrete class is compared by getClass() against drawer targets and alert screens, so each
 * feature screen is expected to extend this one and inherit its drawer, broadcast and scan
 * handling.
 */
public class MainDrawerActivity extends AppCompatActivity
		implements
			CongressHost,
			SurveyListCallback {

	/** Klasa zawierajaca informacje odczytane z kodu QR (jesli format moze zostac rozpoznany) */
	public class ScanResult {
		/** Identyfikator kongresu */
		public int congressId;
		/** Identyfikator stoiska */
		public int standId;
		/** Dodatkowy tekst */
		public String info;
	}

	/** Klucz dla ekstry zawierajacej wybrany kongres */
	public static String congressKeyExtra = "CURRENT_CONGRESS_KEY";
	/** Klucz dla ekstry zawierajacej status wybranego kongresu */
	public static String customCongressKeyExtra = "CURRENT_CONGRESS_CUSTOM_KEY";

	// akcja rozgloszenia: aktualizacja danych
	static String updateNotificationAction = "pl.bramevex.myconf.UPDATE_NOTIFICATION";
	/**
	 * These four actions and the update action above are all registered in onCreate on one
	 * receiver and dispatched by action string in NotificationReceiver.onReceive.
	 */
	public static String surveysAlertAction = "pl.bramevex.myconf.SURVEYS_ALERT";
	public static String extSurveysAlertAction = "pl.bramevex.myconf.EXT_SURVEYS_ALERT";
	public static String socialMeetingsAlertAction = "pl.bramevex.myconf.SOCIAL_MEETINGS_ALERT";
	public static String generalInfoAction = "pl.bramevex.myconf.GENERAL_INFO";
	// uprawnienie (signature) nadawcy tych rozgloszen: tylko ta aplikacja
	static final String notificationPermission = "pl.bramevex.icu2019.permission.NOTIFICATION";

	/**
	 * Static, so the last scanned text is shared across instances and survives recreation of the
	 * activity within the same process; onPrepareDialog parses it again when filling dialog 111.
	 */
	private static String lastScanResult = "";

	protected DrawerLayout drawerLayout;
	private ListView drawerList;
	protected RelativeLayout drawerMenu;
	ArrayList<DrawerItem> menuItems;
	DrawerAdapter menuAdapter;
	private ActionBarDrawerToggle drawerToggle;
	private ActionBar supportBar;
	/**
	 * Loaded on the first getCongress call and then reused for the life of this instance; it is
	 * never reloaded, so congresses added later are not seen by this instance.
	 */
	private Hashtable<Integer, Congress> congressCache;
	protected NotificationManager notificationManager;
	/**
	 * One receiver instance serves all five filters, so the single unregisterReceiver call in
	 * onDestroy removes every registration.
	 */
	private NotificationReceiver notificationReceiver;

	String updateNotificationTitle;
	String updateNotificationMessage;

	/** Gotowosc danych do wyswietlania */
	protected boolean dataReady;
	public boolean pendingRefresh = false;

	Crouton rateCrouton;

	/** Widok oferty oceny aplikacji pokazywany w croutonie */
	View rateAppView;

	/** Czy ekran jest na pierwszym planie */
	boolean inForeground;

	/** Indeks zakladki Agenda */
	private final int agendaTab = 1;
	/** Indeks zakladki Miejsce */
	private final int venueTab = 2;
	/** Indeks zakladki Inbox */
	private final int inboxTab = 3;
	/** Indeks zakladki Notes */
	private final int notesTab = 4;
	/** Indeks zakladki Speakers */
	private final int speakersTab = 5;
	/** Indeks zakladki Sponsorzy */
	private final int partnersTab = 6;
	/** Indeks zakladki News */
	protected final int newsTab = 7;
	/** Indeks zakladki Exhibition */
	private final int exhibitionTab = 8;

    protected boolean loading = false;
	public boolean exiting = false;

	/**
	 * Set only when a setupDrawer run finished without throwing; it stays false if any drawer view
	 * was missing.
	 */
	protected boolean drawerInitialized = false;

	/**
	 * Recomputed in onCreate from the package manager's camera feature flag.
	 */
	protected boolean cameraAvailable = true;

	/** Flaga wskazujaca, czy kongres ma ankiety */
	boolean surveysEnabled = true;

	/** Flaga wskazujaca, czy kongres ma ankiety zewnetrzne */
	boolean externalSurveysEnabled = false;

	/** czy włączona jest zakładka sociali */
	boolean socialsEnabled = true;

	/** czy włączona jest zakładka wizytówek */
	protected boolean businessCardsEnabled = false;

    /** czy wlaczona jest zakladka News */
    private boolean newsEnabled = true;

	/** czy komponent "partners" jest w danych kongresu */
	private boolean partnersEnabled = true;

	/** czy komponent "speakers" jest w danych kongresu */
	private boolean speakersEnabled = true;

	/** czy komponent "exhibition" jest w danych kongresu */
	private boolean exhibitionEnabled = false;

	/**
	 * Each runnable and listener receives this activity when constructed. Field initializers run
	 * before onCreate, so all of them already exist when onCreate and createRateCrouton use them.
	 */
	private Runnable socialConfigLoadRunnable = new SocialConfigLoadRunnable(this);

    private Runnable refreshRunnable = new SurveyConfigLoadRunnable(this);

	private Runnable loadExternalSurveysRunnable = new SyncRunnable(this);

	FinishListener updateFinishListener = new ActivitySyncListener(this);
	ProgressListener updateProgressListener = new UpdateProgressListener(this);

	/**
	 * Background work reports here by message number: 3 after a failed delta load, 4 after a
	 * failed sync request, and 16 after external surveys were stored.
	 */
	public Handler messageHandler = new UpdateHandler(this);

	View.OnClickListener rateClickListener = new PlayStoreClickListener(this);

	private DeltaProgressListener deltaCallback = new UpdateResultListener(this);

	public ActionBar getSupportBar() {
		return supportBar;
	}

    /**
     * Builds a new client on every call from the current congress and the server list in
     * delta3_servers; each caller uses it for a single loadDelta or syncData call.
     */
    public DeltaSyncClient createDeltaClient() {
        Resources rs = getApplicationContext().getResources();
        String[] urls = rs.getStringArray(R.array.delta3_servers);
        return new DeltaSyncClient(getCongress().getCongress(), urls);
    }

    /**
     * Every call starts a new thread for the external-survey load.
     */
    protected void startLoadingExternalSurveys() {
		Thread thread = new Thread(loadExternalSurveysRunnable);
		thread.start();
	}

    /**
     * Starts two independent threads, one for the survey config and one for the social config;
     * nothing orders them relative to each other.
     */
    protected void startBackgroundRefresh() {
        Thread thread = new Thread(refreshRunnable);
        thread.start();
        new Thread(socialConfigLoadRunnable).start();
    }

    /**
     * Reached from the broadcast receiver on the update action. A DeltaLoadException is not
     * rethrown; it is printed and reported to messageHandler as message 3.
     */
    protected void syncDeltaData() {
        DeltaSyncClient deltaSyncClient = createDeltaClient();
        try {
            deltaSyncClient.loadDelta(getApplicationContext(), deltaCallback);
        } catch(DeltaLoadException e) {
            e.printStackTrace();
            Message m = messageHandler.obtainMessage();
            m.what = 3;
            messageHandler.sendMessage(m);
        }
    }

	/**
	 * Aktualnie wybrany kongres
	 * @return
	 */
	@Override
	public Conference getCongress() {
		// odczyt obu wartosci kongresu
		SharedPreferences sp = getApplicationContext().getSharedPreferences("current_congress", Context.MODE_PRIVATE);
		// The defaults -1 and false apply when the preferences hold no entry. Intent extras take
		// precedence over both values: if the preferences hold 5 and the extra holds 7, congress 7
		// is looked up.
		int cid = -1;
		boolean cc=false;
		if(sp!=null) {
			cid = sp.getInt("congressId", -1);
			cc = sp.getBoolean("dedicated", false);
		}

		if(congressCache==null) {
			congressCache = CongressPrefs.loadLoadedCongresses(getApplicationContext());
		}

		int congressKey = getIntent().getIntExtra(congressKeyExtra, cid);
		boolean customCongressKey = getIntent().getBooleanExtra(customCongressKeyExtra, cc);

		// Precondition: the key must exist in the loaded congresses, because there is no fallback
		// and getSequence is called on the result at once.
		Congress cong = congressCache.get(congressKey);

		// A fresh Conference is built on every call, so repeated calls such as those in onCreate
		// read the preferences again each time; setActive carries the dedicated flag.
		Conference conf = new Conference();
		conf.setSequence(cong.getSequence());
		conf.setCongress(cong);
		conf.setActive(customCongressKey);

		return conf;
	}

    /**
     * The flag is set before anything else so that a later drawer build includes the external
     * surveys item. Message 16 is posted only once the drawer has been built; the adapter is not
     * touched directly.
     */
    @Override
    public void onSurveysLoaded(List<Survey> surveys) {
        externalSurveysEnabled = true;
        int sequence = getCongress().getSequence();

        SurveyStorage surveyStorage = SurveyStorage.getInstance();
        surveyStorage.saveSurveys(getApplicationContext(), sequence, surveys);

        SurveyNotificationTask.create(sequence, getApplicationContext(), notificationManager).execute(new Void[0]);

        if(menuItems!=null && menuAdapter!=null) {
            try {
                Message.obtain(messageHandler, 16).sendToTarget();
            } catch(NullPointerException e) {
                Logger.error(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Przelacznik szuflady; przy zmianie stanu czysci komunikaty aktywnosci
     *
     */
	public static class DrawerToggle extends ActionBarDrawerToggle {
		Activity hostActivity;

		public DrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
				int openDrawerContentDescRes, int closeDrawerContentDescRes) {
			super(activity, drawerLayout, openDrawerContentDescRes,
					closeDrawerContentDescRes);
			hostActivity = activity;

		}

		/**
		 * Overrides without calling super, so the base toggle's state-change handling is replaced
		 * by the Crouton clearing, not extended.
		 */
		@Override
		public void onDrawerStateChanged(int newState) {
			if(hostActivity!=null) {
				Crouton.clearCroutonsForActivity(hostActivity);
			}
		}


	}

	// czy element menu istnieje na liscie
	boolean containsMenuItem(DrawerItem item) {
		// Collections.binarySearch gives a meaningful answer only when menuItems is sorted by
		// DrawerItem's natural ordering; a non-negative index means the item was found.
		return Collections.binarySearch(menuItems, item) >= 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 112 is the scan started from onOptionsItemSelected. A code is accepted only when
		// its congressId equals the current sequence: text with congressId 12 and standId 5, read
		// while congress 12 is open, opens BarcodeResultView for stand 5 and expects its answer
		// under 113.
		if (requestCode == 112) { // obsluga wyniku skanowania kodu
			if (resultCode == RESULT_OK) {
				lastScanResult = data.getStringExtra("SCAN_RESULT"); // pobranie kodu
				data.getStringExtra("SCAN_RESULT_FORMAT"); // pobranie formatu
				ScanResult result = parseScanResult(lastScanResult);
				if(result!=null && result.congressId==this.getCongress().getSequence()) { // format rozpoznany, stoisko tego kongresu
					Intent intent = new Intent(getApplicationContext(), BarcodeResultView.class);
					intent.putExtra("stand_id", result.standId);
					intent.putExtra(MainDrawerActivity.congressKeyExtra, this.getCongress().getSequence());
					startActivityForResult(intent, 113);
				} else {
					Toast.makeText(this, getString(R.string.qr_unsupported), Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == RESULT_CANCELED) {
				Logger.info(AgendaSherlockFragmentActivity.class.getSimpleName(), "Handle cancel");
			}
		}

		// BarcodeResultView returns the stand id; -1 means the extra was absent, and nothing is
		// saved. A false result from saveStand shows the already-added toast instead of the added
		// one.
		if(requestCode==113) { // obsluga podzapytania o zapisanie stoiska
			if(resultCode==RESULT_OK) {
				int standId = data.getIntExtra("stand_id", -1); // pobranie informacji o identyfikatorze stoiska
				if(standId!=-1) {
					if(saveStand(standId)) {
						Toast.makeText(this, getString(R.string.barcode_added), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, getString(R.string.barcode_already_added), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		// On an OK result a full sync runs with the update listeners; a DeltaSyncException is
		// printed and becomes message 4 on messageHandler.
		if(requestCode==114) {
			if(resultCode==RESULT_OK) {
				DeltaSyncClient deltaSyncClient = createDeltaClient();
				try {
					deltaSyncClient.syncData(getApplicationContext(), updateProgressListener, updateFinishListener, null, false);
				} catch(DeltaSyncException e) {
					e.printStackTrace();
					Message m = messageHandler.obtainMessage();
					m.what=4;
					messageHandler.sendMessage(m);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// drawerToggle stays null until setupDrawer succeeds; the empty catch absorbs the
		// resulting exception on screens without a drawer.
		try {
			drawerToggle.onConfigurationChanged(newConfig);
		} catch(Exception e) {

		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colouring needs API 21; older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.actionbar_primaryDark));
        }

        supportBar = getSupportActionBar();
        // Built before any drawer exists, so the rate view is ready for later Crouton display.
        rateAppView = createRateCrouton();

        Context applicationContext = getApplicationContext();
        PackageManager pm = applicationContext.getPackageManager();

        // getClass() is the concrete screen; the receiver uses it to skip alerts that would reopen
        // the screen already shown.
        notificationReceiver = new NotificationReceiver(getClass());

        // Passing notificationPermission means only broadcasters holding that permission reach
        // this receiver.
        registerReceiver(notificationReceiver, new IntentFilter(updateNotificationAction), notificationPermission, null);
        registerReceiver(notificationReceiver, new IntentFilter(surveysAlertAction), notificationPermission, null);
        registerReceiver(notificationReceiver, new IntentFilter(extSurveysAlertAction), notificationPermission, null);
		registerReceiver(notificationReceiver, new IntentFilter(socialMeetingsAlertAction), notificationPermission, null);
		registerReceiver(notificationReceiver, new IntentFilter(generalInfoAction), notificationPermission, null);

        updateNotificationTitle = getString(R.string.update_notification_title);
        updateNotificationMessage = getString(R.string.update_notification_message);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // All feature checks below read the congress database under its shared read lock, which
        // admits other readers but waits while a writer holds the write lock. The helper is closed
        // before the lock is released at the end, and that order must stay.
        ReentrantReadWriteLock.ReadLock lock = DatabaseLocks
            .getLock(getCongress().getCongress().getDatabaseName()).readLock();
        lock.lock();

        DatabaseHelper helper = DatabaseHelper.open(applicationContext, getCongress().getCongress().getDatabaseName());
        SQLiteDatabase database = helper.getDatabase();

        // These flags decide which drawer items setupDrawer adds, so onCreate must run before
        // setupDrawer.
        exhibitionEnabled = ExhibitionDataReader.hasExhibition(applicationContext, getCongress().getCongress().getCongressId(), database);

        partnersEnabled = PartnersFeature.hasPartners(applicationContext, getCongress().getCongress().getCongressId(), database);

        speakersEnabled = ContactStore.hasSpeakers(applicationContext, getCongress().getCongress().getCongressId(), database);

        // News is shown when tagged info exists or a Twitter name is set; the getTwitterName query
        // runs only when the first check is false.
        newsEnabled = TwitterProvider.hasTaggedInfo(applicationContext, getCongress().getCongress().getCongressId(), database) ||
                (TwitterProvider.getInstance().getTwitterName(applicationContext, getCongress().getCongress().getCongressId(), database)!=null);

        cameraAvailable = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        int sequence = getCongress().getSequence();

        // sprawdz, czy kongres ma ankietowanie
        surveysEnabled = SurveyConfig.hasConfig(getApplicationContext(), sequence);
        socialsEnabled = SocialConfig.hasConfig(getApplicationContext(), sequence);
        List<Survey> surveys = SurveyStorage.getInstance()
                .loadSurveys(getApplicationContext(), sequence);
        // Stored surveys set the starting value only; onSurveysLoaded and onNoSurveys later
        // overwrite it.
        externalSurveysEnabled = surveys != null && surveys.isEmpty() == false;

        helper.close();
        lock.unlock();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// True only between onResume and onPause of this instance.
		inForeground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		inForeground = false;
	}

	@Override
	protected void onDestroy() {
		// Croutons bound to this activity are removed before it is torn down.
		Crouton.clearCroutonsForActivity(this);

		// The receiver is null only if onCreate stopped before creating it.
		if(this.notificationReceiver!=null)
			this.unregisterReceiver(this.notificationReceiver);

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// The toggle consumes the home button to open or close the drawer. Without a drawer it
			// is null, and the catch lets handling continue to the scan item.
			if(drawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
		} catch(Exception e) {

		}
		if(item.getItemId()==R.id.menuScan) { // skanowanie kodu QR stoiska
			// The scan answer arrives in onActivityResult under request 112.
			new IntentIntegrator(this).setDesiredBarcodeFormats(IntentIntegrator.QR_CODE).setRequestCode(112).initiateScan();
			return true;
		}
		return false;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		try {
			// Aligns the toggle indicator with the drawer's restored open or closed state; skipped
			// silently when no drawer was set up.
			drawerToggle.syncState();
		} catch(Exception e) {
		}
	}

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Dialog 111 shows the raw fields of the last scan, or the unsupported-code text when the
        // scan does not parse.
        if (id == 111) {
        	ScanResult result = parseScanResult(lastScanResult);
        	if(result!=null) {
        		((AlertDialog)dialog).setMessage(result.congressId+" "+result.standId + " "+result.info);
        	} else {
        		((AlertDialog)dialog).setMessage(getString(R.string.qr_unsupported));
        	}
        }
    }

	/**
	 * Budowa menu bocznego
	 *
	 * @param title
	 * @param iconRes
	 */
	protected void setupDrawer(String title, int iconRes) {
		// Must run after the content view holding drawer_layout, left_drawer and drawer_menu is
		// set, and after onCreate has computed the feature flags. Any exception stops the build
		// silently, leaving drawerInitialized false and possibly menuAdapter null.
		IconCache cache = null;

		try {

	        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	        drawerList = (ListView)findViewById(R.id.left_drawer);
	        drawerMenu = (RelativeLayout)findViewById(R.id.drawer_menu);
	        // ustawienie szczegolow
	        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

	        // dodanie itemow menu
	        menuItems = new ArrayList<DrawerItem>();

	        // Items are added in a fixed order, and each item's index in menuItems is what
	        // selectDrawerItem and listElemId use. Optional items therefore shift everything after
	        // them: with speakers disabled, partners sits at index 5 instead of 6. The last
	        // argument is the tab number, 0 to 8 from the fields and 9 to 13 as literals.
	        menuItems.add(new DrawerItem(getString(R.string.main_app_tabs_view_button_search), R.drawable.search_toolbar_icon_merge, SearchSherlockFragmentActivity.class, 0));
	        menuItems.add(new DrawerItem(getString(R.string.main_app_tabs_view_button_agenda), R.drawable.agenda_toolbar_icon_merge, AgendaSherlockFragmentActivity.class, agendaTab));
	        menuItems.add(new DrawerItem(getString(R.string.main_app_tabs_view_button_venue), R.drawable.info_toolbar_icon_merge, VenueSherlockFragmentActivity.class, venueTab));
	        menuItems.add(new DrawerItem(getString(R.string.agenda_tabs_view_button_inbox), R.drawable.inbox_toolbar_icon_merge, InboxSherlockFragmentActivity.class, inboxTab));

			menuItems.add(new DrawerItem(getString(R.string.agenda_tabs_view_button_notes), R.drawable.ic_notes, NotesFragmentActivity.class, notesTab));


	        if(speakersEnabled) {
	        	menuItems.add(new DrawerItem(getString(R.string.agenda_tabs_view_button_speakers), R.drawable.people_toolbar_icon_merge, SpeakersSherlockFragmentActivity.class, speakersTab));
	        }

			if(partnersEnabled) {
		        menuItems.add(new DrawerItem(getString(R.string.main_app_tabs_view_button_partners), R.drawable.partners_toolbar_icon_merge, SponsorsSherlockFragmentActivity.class, partnersTab));
			}

            if(newsEnabled) {
                menuItems.add(new DrawerItem(getString(R.string.main_app_tabs_view_button_news), R.drawable.news_toolbar_icon_merge, NewsSherlockFragmentActivity.class, newsTab));
            }

			if(exhibitionEnabled) {
		        menuItems.add(new DrawerItem(getString(R.string.main_app_tabs_view_button_exhibition), R.drawable.exhibition_toolbar_icon_merge, ExhibitionSherlockFragmentActivity.class, exhibitionTab));
			}

	        // Unlike the other feature flags, this one is evaluated when the drawer is built
	        // rather than in onCreate.
	        businessCardsEnabled = BcardRepository.isEnabled(getApplicationContext(), getCongress());
	        if(businessCardsEnabled) {
	        	menuItems.add(new DrawerItem(getString(R.string.main_app_tabs_view_button_bcards), R.drawable.ic_business_cards, BcardsFragmentActivity.class, 9));
	        }

	        // jesli kongres ma zdefiniowane ankietowanie, to dodaj menuItem
	 		if(this.surveysEnabled) {
	 			menuItems.add(new DrawerItem(getString(R.string.main_app_tabs_view_button_surveys), R.drawable.survey_toolbar_icon_merge, SurveysActivity.class, 10));
	 		}

	 		// jesli kongres ma zdefiniowane ankietowanie zewnetrzne, to dodaj menuItem
	 		if(externalSurveysEnabled) {
	 			// Uses the same title and icon as the internal surveys item; only the target class
	 			// and the tab number differ.
	 			menuItems.add(new DrawerItem(getString(R.string.main_app_tabs_view_button_surveys), R.drawable.survey_toolbar_icon_merge, ExternalSurveysActivity.class, 11));
	 		}

			if(socialsEnabled) {
				menuItems.add(new DrawerItem(getString(R.string.main_app_tabs_view_button_socials), R.drawable.survey_toolbar_icon_merge, SocialsActivity.class, 12));
			}

	        // The conference switcher appears only when the current congress is not marked active,
	        // that is when the dedicated flag is false.
	        if(getCongress().isActive()==false) {
	        	menuItems.add(new DrawerItem(getString(R.string.conferences), R.drawable.conferences_toolbar_icon_merge, CongressManager.class, 13));
	        }

	        // Takes its own read lock on the congress database while the cache is built.
	        cache = buildIconCache();

			menuAdapter = new DrawerAdapter(getLayoutInflater(), menuItems, cache, getApplicationContext());

	        // ustawienie listenera
	        drawerList.setAdapter(menuAdapter);
	        drawerList.setOnItemClickListener(new DrawerItemClickListener());
	        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

			// Enabling the home button lets it reach onOptionsItemSelected, where the toggle
			// handles it.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);

			getSupportActionBar().setIcon(iconRes);
	        setTitle(title);

	        // definicja togglera
	        drawerToggle = new DrawerToggle(
	                MainDrawerActivity.this,
	                drawerLayout,
	                R.drawable.ic_drawer,
	                R.string.drawer_toggle_open,
	                R.string.drawer_toggle_close);

	        // Registering the toggle makes drawer movement update its indicator and run the
	        // Crouton clearing in DrawerToggle.
	        drawerLayout.setDrawerListener(drawerToggle);
	        drawerInitialized = true;
		} catch(Exception e) {

		}
	}

	/**
	 * Follows the same lock order as onCreate: the read lock is held while the database is open,
	 * and the helper is closed before unlocking.
	 */
	private IconCache buildIconCache() {
		Context context = getApplicationContext();

		int congressId = getCongress().getCongress().getCongressId();

        ReentrantReadWriteLock.ReadLock lock = DatabaseLocks
            .getLock(getCongress().getCongress().getDatabaseName()).readLock();
        lock.lock();

		DatabaseHelper h = DatabaseHelper.open(this, getCongress().getCongress().getDatabaseName());

		SQLiteDatabase database = h.getDatabase();
		IconCache cache = IconCacheFactory.create(context, congressId, database);

		h.close();
        lock.unlock();

		return cache;
	}

	/**
	 * Inflated without a parent, so the root's layout params apply only once the view is attached.
	 * The text opens the rate listener, while the close icon gets a ResetClickListener.
	 */
	private View createRateCrouton() {
		View rateButton = this.getLayoutInflater().inflate(R.layout.rate_crouton, null);

		ImageView close = (ImageView)rateButton.findViewById(R.id.rate_crouton_close);
		TextView rateText = (TextView)rateButton.findViewById(R.id.rate_crouton_text);
		rateText.setOnClickListener(rateClickListener);
		close.setOnClickListener(new ResetClickListener(this));

		return rateButton;
	}

    /**
     * Changes only the flag; a drawer that is already built keeps its items until setupDrawer runs
     * again.
     */
    @Override
    public void onNoSurveys() {
        Logger.info("SherlockFragmentActivityMy", "There are no ext-surveys for this conference");
        externalSurveysEnabled = false;
    }

	/**
	 * position indexes menuItems, and the list row is one higher because of the header. Tapping
	 * row 3 gives position 2 (venue) and checks row 3. If the target is the current class, only
	 * the icon, title and checked row change; otherwise the target starts without animation,
	 * receives listElemId, and this activity finishes.
	 */
	private void selectDrawerItem(int position) {
		drawerList.setItemChecked(position + 1, true); // wiersz 0 listy to naglowek
		getSupportActionBar().setIcon(menuItems.get(position).getIconRes());

		setTitle(menuItems.get(position).getTitle());
		drawerLayout.closeDrawer(drawerMenu);

		if(getClass()!=menuItems.get(position).getTargetClass()) {
			Intent intent = new Intent(getApplicationContext(), menuItems.get(position).getTargetClass());
			intent.putExtra("listElemId", position);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Each pattern must match the whole text, and DOTALL lets tags sit among any characters,
	 * newlines included. congressId and standId are required, while info is optional.
	 * "<congressId>12</congressId><standId>5</standId>" yields 12, 5 and a null info. A digit run
	 * beyond int range makes parseInt throw NumberFormatException.
	 */
	private ScanResult parseScanResult(String code) {
    	ScanResult result = new ScanResult();

    	Pattern pattern = Pattern.compile(".*<congressId>([0-9]+)</congressId>.*", Pattern.DOTALL);
    	Matcher matcher = pattern.matcher(code);
    	if(matcher.matches()) {
    		result.congressId = Integer.parseInt(code.substring(matcher.start(1), matcher.end(1)));

        	pattern = Pattern.compile(".*<standId>([0-9]+)</standId>.*", Pattern.DOTALL);
        	matcher = pattern.matcher(code);
        	if (matcher.matches()) {
        		result.standId = Integer.parseInt(code.substring(matcher.start(1), matcher.end(1)));

            	// The leading .* is greedy, so when a tag repeats, the last occurrence is the one
            	// captured.
            	pattern = Pattern.compile(".*<info>(.+)</info>.*", Pattern.DOTALL);
            	matcher = pattern.matcher(code);
            	if (matcher.matches()) {
            		result.info = code.substring(matcher.start(1), matcher.end(1));
            	}
            	return result;
        	}
    	}
    	return null;
    }

	/**
	 * Stores the stand under the current sequence; the returned boolean picks the toast shown in
	 * onActivityResult.
	 */
	private boolean saveStand(int standId) {
		int congressSeq = this.getCongress().getSequence();
		return AgendaDao.saveStand(congressSeq, standId, getApplicationContext());
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row 0 is the header and opens the congress description without finishing this
			// screen. Other rows shift down by one to index menuItems. Exceptions are logged, not
			// rethrown, so a failed click leaves the screen unchanged.
			try {
				// pierwsza pozycja otwiera opis kongresu
				if(position==0) {
					Intent intent = new Intent(getApplicationContext(), CongressDescriptionListView.class);
					intent.putExtra(congressKeyExtra, getCongress().getSequence());
					startActivity(intent);
				} else {
					selectDrawerItem(position - 1);
				}
			} catch(Exception e) {
				Logger.error(DrawerItemClickListener.class.getCanonicalName(), e.getMessage());
			}
		}
	}

    /**
     * Registered without a handler, so onReceive runs on the main thread and can start activities
     * and finish this one directly.
     */
    private class NotificationReceiver extends BroadcastReceiver {
        private Class screenClass;

		public NotificationReceiver(Class screenClass) {
			super();
			this.screenClass = screenClass;
		}

		@Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action!=null) {
                if(action.equals(updateNotificationAction)) {
                    // The update action starts a delta load straight from the receiver.
                    syncDeltaData();
                }
                else
                if (action.equals(surveysAlertAction)) {
					// Skipped when this screen already is the survey screen. Otherwise the
					// notified list is forwarded along with the congress key, and the new screen
					// replaces this one.
					if(screenClass.equals(SurveysActivity.class)==false) {
						Intent activityIntent = new Intent(MainDrawerActivity.this.getApplicationContext(),
								SurveysActivity.class);
						activityIntent.putParcelableArrayListExtra("notifiedList",
								intent.getParcelableArrayListExtra("notifiedList"));
						activityIntent.putExtra(congressKeyExtra, MainDrawerActivity.this.getCongress().getSequence());
						activityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						MainDrawerActivity.this.startActivity(activityIntent);
						MainDrawerActivity.this.finish();
					}
                }

                else if (action.equals(extSurveysAlertAction)) {
					// Same rule as the survey alert, applied to the external surveys screen.
					if(screenClass.equals(ExternalSurveysActivity.class)==false) {
						Intent activityIntent = new Intent(MainDrawerActivity.this.getApplicationContext(),
								ExternalSurveysActivity.class);
						activityIntent.putParcelableArrayListExtra("notifiedList",
								intent.getParcelableArrayListExtra("notifiedList"));
						activityIntent.putExtra(congressKeyExtra, MainDrawerActivity.this.getCongress()
								.getSequence());
						activityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						MainDrawerActivity.this.startActivity(activityIntent);
						MainDrawerActivity.this.finish();
					}
                }

				else if (action.equals(socialMeetingsAlertAction)) {
					// Same rule again for the socials screen; other actions fall through with no
					// effect.
					if(screenClass.equals(SocialsActivity.class)==false) {
						Intent activityIntent = new Intent(MainDrawerActivity.this.getApplicationContext(),
								SocialsActivity.class);
						activityIntent.putParcelableArrayListExtra("notifiedList",
								intent.getParcelableArrayListExtra("notifiedList"));
						activityIntent.putExtra(congressKeyExtra, MainDrawerActivity.this.getCongress().getSequence());
						activityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						MainDrawerActivity.this.startActivity(activityIntent);
						MainDrawerActivity.this.finish();
					}
				}
            }
        }
    }
}
