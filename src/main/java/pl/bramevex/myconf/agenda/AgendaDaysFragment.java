/*
 * Shows the agenda one day per page in a pager with a title indicator. onCreate creates
 * DaysPagerAdapter, and onCreateView binds it to the pager and indicator. onResume runs
 * ListDataLoader on a new thread when nothing is loaded yet or a reload was requested, and
 * DaysLoadedHandler is the fragment's Handler. The adapter builds an AgendaDayPageFragment per
 * entry of pageDates and keeps track of live pages, which the search menu uses to reach the
 * current day. findTodayIndex picks today's page, or the next upcoming one, from allDates.
 */
package pl.bramevex.myconf.agenda;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TitlePageIndicator;
import com.viewpagerindicator.TitlePageIndicator.IndicatorStyle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.AppUtils;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.common.ui.FixedViewPager;

/**
 * Pages through the agenda day by day.
 */
public class AgendaDaysFragment extends CongressFragment {

	PagerAdapter pagerAdapter;

	private FixedViewPager pager;

	TitlePageIndicator indicator;

	ArrayList<String> pageDates;
	ArrayList<String> allDates;

	int selectedPage;

	/**
	 * Static, so one request covers every instance. onResume clears it when it starts a load.
	 */
	public static boolean reloadNeeded;

	int pageCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built in onCreate from the child fragment manager, so day pages belong to this fragment
		// and the adapter outlives view recreation.
		pagerAdapter = new DaysPagerAdapter(getChildFragmentManager());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The search menu is inflated only once the current page's day fragment exists, so it is
		// absent before the first page is created.
		if (pagerAdapter != null && pager != null) {
			// The lookup uses the pager's current position, so it gives null when that page has
			// not been instantiated yet.
			AgendaDayPageFragment page = ((DaysPagerAdapter) pagerAdapter)
					.getFragment(pager.getCurrentItem());
			if (page != null) {
				inflater.inflate(R.menu.search_within_fragment, menu);

				searchView = (SearchView) MenuItemCompat.getActionView(menu
						.findItem(R.id.menu_filter_agenda));
				searchView
						.setQueryHint(getActivity().getString(R.string.search_hint));

				SearchQueryListener queryListener = new SearchQueryListener(this);

				// Binds collapse to the day fragment that is current now, not to whichever page is
				// shown later.
				MenuItemCompat.setOnActionExpandListener(
						menu.findItem(R.id.menu_filter_agenda),
						new SearchExpandListener(this, page));

				searchView.setOnQueryTextListener(queryListener);
			}
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	private SearchView searchView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.agenda_days_pager_fragment_view,
				container, false);

		setHasOptionsMenu(true);

		pager = (FixedViewPager) view.findViewById(R.id.pager);
		// The 5 dp page gap is converted to pixels for the device's density.
		pager.setPageMargin((int) AppUtils.dpToPx(5, getActivity().getApplication()));

		indicator = (TitlePageIndicator) view.findViewById(R.id.indicator);
		indicator.setFooterIndicatorStyle(IndicatorStyle.Triangle);
		indicator.setTextColor(0xaabbccdd);
		indicator.setSelectedColor(0xaa112233);
		// The adapter is set before the indicator is bound, because the indicator reads the
		// pager's adapter when setViewPager is called.
		pager.setAdapter(pagerAdapter);
		indicator.setViewPager(pager);

		return view;
	}

	/**
	 * The base class gives no access to live pages, so they are tracked here. instantiateItem adds
	 * them and destroyItem removes them. getFragment returns null for any page that is not alive.
	 */
	private class DaysPagerAdapter extends FragmentStatePagerAdapter {
		public DaysPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		SparseArray<AgendaDayPageFragment> fragments = new SparseArray<AgendaDayPageFragment>();

		Calendar calendar = Calendar.getInstance();
		/**
		 * The calendar and formatter are reused on every title request. getPageTitle overwrites
		 * only the year, month and day.
		 */
		SimpleDateFormat titleFormat = new SimpleDateFormat("EEE d MMM");

		public AgendaDayPageFragment getFragment(int position) {
			return fragments.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page is removed from the map before the base class destroys it, so getFragment
			// stops returning it.
			fragments.remove(position);
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			// The count is zero until pageDates is loaded.
			if (pageDates != null)
				return pageDates.size();
			else
				return 0;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (pageDates != null) {
				// Expects "yyyy-MM-dd". Characters 0-4 are the year, 5-7 the month and 8-10 the
				// day. One is subtracted from the month because Calendar months start at 0.
				calendar.set(Calendar.YEAR, Integer.valueOf(pageDates
						.get(position).substring(0, 4)));
				calendar.set(Calendar.MONTH, Integer.valueOf(pageDates
						.get(position).substring(5, 7)) - 1);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(pageDates
						.get(position).substring(8, 10)));
				// titleFormat was built without a locale, so day and month names follow the
				// device's default locale.
				return titleFormat.format(calendar.getTime());
			} else {
				return "";
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			AgendaDayPageFragment f = (AgendaDayPageFragment) super
					.instantiateItem(container, position);
			// Pages restored from saved state also pass through here, so they are tracked as well
			// as newly created ones.
			fragments.put(position, f);
			return f;
		}

		@Override
		public AgendaDayPageFragment getItem(int position) {
			// FragmentStatePagerAdapter calls this only when no fragment exists for the position.
			return AgendaDayPageFragment.newInstance(position, pageDates
					.get(position));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		AppCompatActivity ctx = (AppCompatActivity) getActivity();
		ctx.getSupportActionBar().setDisplayShowTitleEnabled(true);

		// Loads once; later resumes skip the load after pageDates is set, unless an update asked for a reload.
		if ((pageDates == null && !isLoaded()) || reloadNeeded) {
			reloadNeeded = false;
			Thread t = new Thread(loadTask);
			t.start();
		}
	}

	/**
	 * Returns today's index in allDates, or else the first entry in list order whose date is after
	 * the current time. Returns -1 when allDates is null and 0 when every date is past or
	 * unparsable.
	 */
	final int findTodayIndex() {
		Date d = new GregorianCalendar().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Today is formatted in the same "yyyy-MM-dd" form, so it can be matched against allDates
		// as plain strings.
		String todayS = sdf.format(d);

		if (allDates == null) {
			return -1;
		} else {
			if (allDates.contains(todayS)) {
				return allDates.indexOf(todayS);
			} else {
				for (int i = 0; i < allDates.size(); i++) {
					Date dd;
					try {
						// Parsed entries fall at midnight and are compared with the current time.
						// With entries for yesterday, tomorrow and next week, and today not
						// listed, the result is 1.
						dd = sdf.parse(allDates.get(i));
						if (dd.after(d)) {
							return i;
						}
					} catch (ParseException e) {
						// An unparsable entry is logged and skipped.
						e.printStackTrace();
					}
				}
			}

		}

		// Also reached when allDates is empty, so an empty list gives 0 and not -1.
		return 0;
	}

	/**
	 * A null list returns null. Each element is copied into a new String, so a null element throws
	 * NullPointerException.
	 */
	static ArrayList<String> copyList(ArrayList<String> oldList) {
		ArrayList<String> newList = null;
		if (oldList != null) {
			newList = new ArrayList<String>(oldList.size());
			for (String elem : oldList) {
				// Each element is a new String, so the new list shares no element objects with
				// oldList.
				newList.add(new String(elem));
			}
		}

		return newList;
	}

	Object lock = new Object();

	/**
	 * The fragment's Handler, created with the fragment itself.
	 */
	Handler handler = new DaysLoadedHandler(this);

	/**
	 * One loader instance, reused by every thread that onResume starts.
	 */
	private Runnable loadTask = new ListDataLoader(this);

}
