/*
 * Shows the details of one meeting with a person, built from strings passed in through the
 * arguments bundle. newInstance stores the values, onCreate reads them back into fields, and
 * onCreateView inflates the layout and calls bindDescription to fill the text views. Times are cut
 * out of the begin and end strings by position, and dates are reformatted for display, with the
 * text rendered as simple HTML.
 */
package pl.bramevex.myconf.agenda;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.Logger;

public class MeetingDescriptionFragment extends Fragment {
	private TextView titleView, locationView, startDateView,
		endDateView, titleLabelView;

	private DateFormat dateFormat;

	private String sessionSet, beginTime, endTime, location, table, type, personName, personOrg;
	
	/**
	 * Each value is stored under a short key ("seT", "beg", "locat", "pName" and so on) that
	 * onCreate reads back, so a key renamed here must be renamed there too.
	 */
	public static MeetingDescriptionFragment newInstance(String sessionSet,
			String beginTime, String endTime, String table,
			String location, String type, String personName, String personOrg) {
		MeetingDescriptionFragment fragment = new MeetingDescriptionFragment();
		Bundle args = new Bundle();
		args.putString("seT", sessionSet);
		args.putString("beg", beginTime);
		args.putString("end", endTime);
		args.putString("table", table);
		args.putString("locat", location);
		args.putString("type", type);
		args.putString("pName", personName);
		args.putString("pOrg", personOrg);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * False for null, for an empty string and for one holding only whitespace.
	 */
	private static boolean hasText(String text) {
		return ((text != null) && !text.trim().equals(""));
	}

	private void bindDescription() {
		
		// Upper-cases whatever label text the layout supplies, then makes the label visible.
		titleLabelView.setText(titleLabelView.getText().toString().toUpperCase());
		titleLabelView.setVisibility(View.VISIBLE);
		
		String personInfo = "<b>" + getString(R.string.meeting_with_) + personName + "</b><br />" + personOrg;
		titleView.setText(Html.fromHtml(personInfo));
		titleView.setVisibility(View.VISIBLE);
		
		// Both times must be present, or neither time view is filled or shown.
		if (hasText(beginTime) && hasText(endTime)) {
			// The date is the part before the last 'T', expected in yyyy-MM-dd form for
			// formatDate.
			String beginDate = beginTime.substring(0, beginTime.lastIndexOf('T'));
			// Takes the text after 'T' and drops the final character, so a time part "T09:30:00Z"
			// gives "09:30:00".
			String beginTM = beginTime.substring(beginTime.lastIndexOf('T') +1,beginTime.length() - 1);
			// Cutting at the last colon leaves hours and minutes: "09:30:00" becomes "09:30".
			String beginHM = beginTM.substring(0, beginTM.lastIndexOf(':'));
			String beginDateTM = formatDate(beginDate) + ", <b>"+ beginHM +"</b> -" ;
			
			startDateView.setText(Html.fromHtml(beginDateTM));
			startDateView.setVisibility(View.VISIBLE);

			// The end time is cut the same way, and only its hours and minutes are shown, without
			// a date.
			String endTM = endTime.substring(endTime.lastIndexOf('T') +1,endTime.length() - 1);
			String endHM = endTM.substring(0, endTM.lastIndexOf(':'));
			String endDateTM = "<b>"+ endHM +"</b>" ;
			
			endDateView.setText(Html.fromHtml(endDateTM));
			endDateView.setVisibility(View.VISIBLE);
		}
		
		// Each non-empty part is prefixed with a line break, so the text begins with one; with no
		// parts the view is still shown, with empty text.
		String infoText = "";
		if (location != null && location.length() > 0) {
			infoText += "<br />" + getString(R.string.my_agenda_location_string) +" <b>" + location + "</b>"; 
		}
		if (table != null && table.length() > 0) {
			// The word "table" here is a literal rather than a string resource.
			infoText += "<br />" + "table" + " <b>" + table + "</b>"; 
		}
		if (type != null && type.length() > 0) {
			infoText += "<br /><b>" + type + "</b>"; 
		}
		locationView.setText(Html.fromHtml(infoText));
		locationView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Bundle args = getArguments();
		// With no arguments or an empty bundle every field stays null, so bindDescription skips
		// the time and info parts.
		if ((args != null) && !args.isEmpty()) {
			sessionSet = args.getString("seT");
			beginTime = args.getString("beg");
			endTime = args.getString("end");
			table = args.getString("table");
			location = args.getString("locat");
			type = args.getString("type");
			personName = args.getString("pName");
			personOrg = args.getString("pOrg");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug("B2matchMeetingDescriptionFragment", "onCreateView");
		// The views must be looked up before bindDescription runs, since it writes to all of them.
		View rootView = inflater.inflate(
				R.layout.b2match_meeting_description, container, false);

		titleView = (TextView) rootView.findViewById(R.id.event_description_title);
		titleLabelView = (TextView) rootView.findViewById(R.id.event_description_title_label);
		locationView = (TextView) rootView.findViewById(R.id.event_description_location);
		startDateView = (TextView) rootView.findViewById(R.id.event_description_start_date);
		endDateView = (TextView) rootView.findViewById(R.id.event_description_end_date);
		
		bindDescription();

		return rootView;
	}
	
	/**
	 * Parses a yyyy-MM-dd string and re-formats it in the default locale as weekday, month and
	 * day, e.g. "Mon, Jun 3".
	 */
	private String formatDate(String dateAsStr)
	{

		SimpleDateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd");
		Date dateObject = null;
		try {
			dateObject = inputDate.parse(dateAsStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat postFormater = new SimpleDateFormat("EEE, MMM d");
		return postFormater.format(dateObject);
	}
}
