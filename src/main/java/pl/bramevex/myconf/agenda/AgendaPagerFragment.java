/*
 * Shows conference days as swipeable pages under a title strip, one MyAgendaDayFragment per entry
 * in dates. On resume, if no dates are held and isLoaded() is false, a background thread runs
 * SessionLoadRunnable. That runnable, like PagerUpdateHandler, is handed this fragment. The
 * adapter reads dates directly, so the pages follow whatever list the fragment holds once the
 * adapter is notified. findCurrentDayIndex picks the page for today from dateStrings.
 */
package pl.bramevex.myconf.agenda;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * Pages through conference days, one MyAgendaDayFragment per entry of dates.
 */
public class AgendaPagerFragment extends CongressFragment {
	
	
	FixedViewPager pager;
	TitlePageIndicator indicator;
	LinearLayout pagerContainer;
	TextView emptyText;
	
	PagerAdapter adapter;
	
	/**
	 * Null means not loaded yet: getCount then returns 0 and getPageTitle an empty title. dates
	 * drives the pages, while dateStrings is only searched by findCurrentDayIndex.
	 */
	ArrayList<String> dates;
	ArrayList<String> dateStrings;
	
	int pageIndex;
	
	Object lock = new Object();
	
	//handler and loader keep a reference back to this fragment
	Handler handler = new PagerUpdateHandler(this);
	private Runnable loadRunnable = new SessionLoadRunnable(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate, not onCreateView, so a recreated view is given the same adapter. The
		// child fragment manager nests the day fragments inside this one.
		adapter = new DaysPagerAdapter(getChildFragmentManager());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myagenda_pager_fragment_view, container, false);

		pager = (FixedViewPager)view.findViewById(R.id.pager);
		// Converts 5 dp to pixels for the current screen density.
		pager.setPageMargin((int)AppUtils.dpToPx(5, getActivity().getApplication()));
		
		indicator = (TitlePageIndicator)view.findViewById(R.id.indicator);
		indicator.setFooterIndicatorStyle(IndicatorStyle.Triangle);
		indicator.setTextColor(0xaabbccdd);
		indicator.setSelectedColor(0xaa112233);
		
		emptyText = (TextView)view.findViewById(R.id.myagendaemptytext);
		pagerContainer = (LinearLayout)view.findViewById(R.id.myagenda_pager_container);

		pager.setAdapter(adapter);
		indicator.setViewPager(pager);

		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Both checks keep later resumes from starting another load once data is present.
		if (dates==null && !isLoaded()) {
			new Thread(loadRunnable).start();
		}
	}
	
	private class DaysPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Shared across calls; getPageTitle overwrites year, month and day each time, and the
		 * other fields keep the current time.
		 */
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat titleFormat = new SimpleDateFormat("EEE d MMM");

		public DaysPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			if (dates!=null)
				return dates.size();
			else
				return 0;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so pages follow a replaced dates list.
			return POSITION_NONE;//indicate change
		}

		@Override
		public CharSequence getPageTitle(int position) {
			
			if (dates!=null) {
				// Each entry must hold the year in characters 0-3, the month in 5-6 and the day in
				// 8-9; a shorter entry throws. The month is reduced by one because Calendar months
				// start at zero, so "05" becomes 4.
				calendar.set(Calendar.YEAR, Integer.valueOf(dates.get(position).substring(0, 4)));
				calendar.set(Calendar.MONTH, Integer.valueOf(dates.get(position).substring(5, 7))-1);
				calendar.set(Calendar.DATE, Integer.valueOf(dates.get(position).substring(8, 10)));
				return titleFormat.format(calendar.getTime());
			} else
				return "";
		}
		
		@Override
		public MyAgendaDayFragment getItem(int position) {
			return MyAgendaDayFragment.newInstance(position, dates.get(position));
		}

	}
	
	/**
	 * Returns the index of today's entry in dateStrings, else the first entry after the current
	 * moment, else 0 when all entries are past; returns -1 while dateStrings is null.
	 */
	final int findCurrentDayIndex() {
		Date date = new GregorianCalendar().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(date);
		
		if (dateStrings!=null) {
			
			if (dateStrings.contains(today)) {
				return dateStrings.indexOf(today);
			} else {
				for (int i=0; i<dateStrings.size(); i++) {
					try {
						Date conferenceDate = sdf.parse(dateStrings.get(i));
						// Parsed entries fall at midnight, so today's own entry is never after
						// now; the contains check above catches that case. An entry that fails to
						// parse is skipped.
						if (conferenceDate.after(date)) {
							return i;
						}
					} catch (ParseException exc) {
						exc.printStackTrace();
					}
				}
				return 0; //return first day in the schedule
			}
		} else
			return -1;
	}
	
	/**
	 * Creates a deep copy of a ArrayList<String>.
	 * 
	 * @param srcList source list
	 * @return deep copy of the source list or null, if the source list was null
	 */
	static ArrayList<String> copyList(ArrayList<String> srcList) {
		// Each string is copied into a new list of the same size; a null source gives null.
		ArrayList<String> dstList = null;
		if (srcList!=null) {
			dstList = new ArrayList<String>(srcList.size());
			for (String item : srcList)
				dstList.add(new String(item));
		}
		return dstList;
	}


}
