/*
 * Fills the event detail screen of an EventDescriptionFragment once its data has been loaded, on
 * the thread whose Looper was current when the handler was built. Only a message with what == 1
 * does any work: it reads the fragment's event, session, streams, status and rating state and
 * writes directly into the fragment's views. The names of section members, speakers and authors
 * become LinkedText entries, and each entry's FragmentLinkSpan is applied again as the names are
 * joined with ", ", so every name stays a separate link. Start and end times come from the event,
 * or from the session when either event time is blank. At the end the progress bar is hidden and
 * the scroll view is shown.
 */
package pl.bramevex.myconf.agenda;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.FragmentLinkSpan;
import pl.bramevex.myconf.common.LinkedText;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.common.ui.RobotoLightTextView;
import pl.bramevex.myconf.refresh.CongressRefresher;
import pl.bramevex.myconf.model2.DescriptionLink;
import pl.bramevex.myconf.model2.Section;
import pl.bramevex.myconf.gson.model.ratings.RateStatModel;
import pl.bramevex.myconf.speaker.model.Speaker;

/**
 * <h2>Description</h2>
 * Handler class for updating GUI of presentation details 
 * <p>
 *
 * <h2>Main Responsibilities:</h2>
 * <ul>
 * 
 * <li>show links
 * <li>show data loaded by fragment
 *
 * </ul>
 */
@SuppressWarnings("deprecation")
class EventDetailHandler extends Handler {
	/**
	 * Shared with the fragment: the handler reads its loaded data and view fields directly and
	 * keeps no copy of them.
	 */
	final EventDescriptionFragment fragment;
	/**
	 * The no-argument Handler constructor binds to the current thread's Looper, so this must be
	 * built on the UI thread for the view updates below to run there.
	 */
	EventDetailHandler(EventDescriptionFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// A detached fragment has no activity, and the casts to MainDrawerActivity and the
		// resource lookups below need one, so the message is dropped.
		if(fragment.getActivity() == null)
			return;
		final HashMap<String, ArrayList<LinkedText>> chairMap;

		if(msg.what == 1)
		{
			// Asks for the options menu to be rebuilt, so menu code runs again once the streams
			// are loaded.
			if(fragment.streams != null && !fragment.streams.isEmpty())
					fragment.getActivity().supportInvalidateOptionsMenu();	
			
			if(fragment.event != null)
			{
				if(fragment.event.getTitle() != null)
				{
					fragment.titleView.setText(fragment.event.getTitle());
					fragment.titleView.setVisibility(View.VISIBLE);
				}

				if(fragment.event.getSections() != null)
				{
					// Maps each section name to its linked member names. A repeated section name
					// replaces the earlier list, because put overwrites it.
					chairMap = new HashMap<String, ArrayList<LinkedText>>();
					
					for(int k = 0; k < fragment.event.getSections().size(); k++)
					{
						Section elem = fragment.event.getSections().get(k);
						ArrayList<LinkedText> sp = new ArrayList<LinkedText>();
						
						for(Speaker eachSpeaker : elem.getItems())
						{
							// The first and last names are joined with a space and then trimmed. A
							// speaker whose trimmed name is empty is left out by the length check
							// below.
							String name = eachSpeaker.getFirstName() + " " + eachSpeaker.getLastName();
							
							LinkedText authorText = new LinkedText();
							authorText.text = name.trim();
							authorText.span = new FragmentLinkSpan(eachSpeaker.getId(),(MainDrawerActivity)fragment.getActivity(),authorText.text.toString() );
							authorText.start = 0;
							authorText.end = authorText.text.length();
							
							Spannable spannable = new SpannableString(authorText.text);
							spannable.setSpan(authorText.span, authorText.start, authorText.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							if(authorText.text.length() > 0)
								sp.add(authorText);
						}
						
						chairMap.put(elem.getName(), sp);
					}
				}
				else
					chairMap = null;
				
				
				
				// Builds "name\nmembers\n" for each section. For example, a section Chairs with
				// Ann Lee and Bo Kim gives "Chairs\nAnn Lee, Bo Kim\n". Sections come out in
				// HashMap iteration order, and an empty member list leaves only the name followed
				// by a blank line.
				CharSequence sectionInfo = new SpannableString("");
				SpannableString chairNames = null;
				if(chairMap != null)
				{
					for (String key : chairMap.keySet())
					{
						sectionInfo = new SpannableString(TextUtils.concat(sectionInfo,key+"\n"));
						chairNames = new SpannableString("");
						SpannableString spot;
						
						for(int i = 0; i < chairMap.get(key).size(); i++)
						{
							LinkedText elem = chairMap.get(key).get(i);
							spot = new SpannableString(elem.text);
							// The span is set again on a new SpannableString. TextUtils.concat
							// keeps the spans of its Spanned parts, so each name carries its own
							// link into the joined text.
							spot.setSpan(elem.span,elem.start, elem.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							if(i==0)
								chairNames = new SpannableString(spot);
							else
								chairNames = new SpannableString(TextUtils.concat(chairNames,", ", spot));
						}
						
						sectionInfo = new SpannableString(TextUtils.concat(sectionInfo,chairNames,"\n"));
					}

					fragment.othersView.setLinkTextColor(fragment.getResources().getColor(R.color.new_holo_background));
					fragment.othersView.setText(sectionInfo);
					// LinkMovementMethod passes taps on the text to the clickable spans inside it.
					// Without it the names would show but would not respond.
					fragment.othersView.setMovementMethod(LinkMovementMethod.getInstance());
					
					fragment.othersLabel.setVisibility(View.VISIBLE);
					fragment.othersView.setVisibility(View.VISIBLE);
				}
				if(CongressRefresher.ratingEnabled)
				{
					//Show rating stats for a rated event, otherwise the rate button
					RateStatModel rateStat = CongressRefresher.getRateStat(fragment.getActivity(), fragment.congress.getSequence(), fragment.eventId);
					// A rated event with stored stats shows the vote count and the average. An
					// unrated event shows the rate button instead. A rated event without stats
					// shows neither.
					if (CongressRefresher.hasRated(fragment.getActivity(), fragment.congress.getSequence(), fragment.eventId, CongressRefresher.ratingCategory) && rateStat!=null) {
						fragment.novView.setText(String.valueOf(rateStat.getNov()));
						// Formats to two decimals, so an average of 4.256 is shown as 4.26.
						fragment.rateView.setText(String.format("%1$.2f",rateStat.getAvg()));
						fragment.statsView.setVisibility(View.VISIBLE);
					} else if (!CongressRefresher.hasRated(fragment.getActivity(), fragment.congress.getSequence(), fragment.eventId, CongressRefresher.ratingCategory)) {
						fragment.rateButton.setOnClickListener(new RateClickListener(this));
						fragment.rateButton.setVisibility(View.VISIBLE);
					}
				}
				if(fragment.session != null)
				{
					if(fragment.session.getLocation() != null)
					{
						// The location is wrapped in <b> and passed through Html.fromHtml, so any
						// markup inside the location text is interpreted as well.
						fragment.locationView.setText(Html.fromHtml(fragment.getString(R.string.my_agenda_location_string) + " <b>" + fragment.session.getLocation() + "</b>"));
						fragment.locationView.setVisibility(View.VISIBLE);
					}
					
					//Session Name
					if(fragment.session.getName() != null)
					{
						String sessionName = String.valueOf(fragment.session.getName());
						
						LinkedText sessionText = new LinkedText();
						sessionText.text = sessionName.trim();
						// This FragmentLinkSpan constructor takes the text first and the session
						// id second. The speaker spans take the speaker id first.
						sessionText.span = sessionText.span = new FragmentLinkSpan(sessionText.text.toString(), fragment.sessionId,
								(MainDrawerActivity)fragment.getActivity());
						sessionText.start = 0;
						sessionText.end = sessionText.text.length();

						SpannableString sessionNameData = new SpannableString(sessionText.text);
						sessionNameData.setSpan(sessionText.span, sessionText.start, sessionText.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						fragment.sessionDataView.setLinkTextColor(fragment.getResources().getColor(R.color.new_holo_background));
						fragment.sessionDataView.setText(sessionNameData);
						fragment.sessionDataView.setMovementMethod(LinkMovementMethod.getInstance());
						
						fragment.sessionDataLabel.setVisibility(View.VISIBLE);
						fragment.sessionDataView.setVisibility(View.VISIBLE);
					}
				}
				fragment.addPlannerButton.setVisibility(View.VISIBLE);
				fragment.addPlannerButton.setOnClickListener(new PlannerToggleListener(fragment));
				// Only ALLOWED and ADDED set the label and icon. Any other status leaves the
				// button as laid out.
				switch(fragment.status)
				{
				case ALLOWED:
					fragment.addPlannerButton.setText(fragment.getString(R.string.session_event_list_view_add_to_planner));
					Drawable d =  fragment.getResources().getDrawable( R.drawable.add_to_planer); 
					fragment.addPlannerButton.setCompoundDrawablesWithIntrinsicBounds( d, null, null, null );
					break;
				case ADDED:
					fragment.addPlannerButton.setText(fragment.getString(R.string.session_event_list_view_del_from_planner));
					d =  fragment.getResources().getDrawable( R.drawable.del_from_planer);
					fragment.addPlannerButton.setCompoundDrawablesWithIntrinsicBounds( d, null, null, null );
					break;
				}
				fragment.addPlannerButton.setVisibility(View.VISIBLE);
				//Speakers Section!!!
				final ArrayList<LinkedText> speaksText;
				// Speakers are collected the same way as section members, then joined with ", "
				// into one line of links.
				if(fragment.event.getSpeakers() != null)
				{
					speaksText = new ArrayList<LinkedText>();
					
					for(Speaker eachSpeaker : fragment.event.getSpeakers())
					{
						String name = eachSpeaker.getFirstName() + " " + eachSpeaker.getLastName();
						
						if(name == null || name.length() == 0)
							continue;
						
						LinkedText speakerText = new LinkedText();
						speakerText.text = name.trim();
						speakerText.span = new FragmentLinkSpan(eachSpeaker.getId(),(MainDrawerActivity)fragment.getActivity() ,speakerText.text.toString());
						speakerText.start = 0;
						speakerText.end = speakerText.text.length();
						
						Spannable spannable = new SpannableString(speakerText.text);
						spannable.setSpan(speakerText.span, speakerText.start, speakerText.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						if(speakerText.text.length() > 0)
							speaksText.add(speakerText);
					}
				}
				else
					speaksText = null;
					
				if(speaksText != null)
				{
					SpannableString spot = null;
					SpannableString speakerNames = null;
					
					for(LinkedText elem : speaksText)
					{
						spot = new SpannableString(elem.text);
						spot.setSpan(elem.span,elem.start, elem.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						if(speakerNames == null)
							speakerNames = new SpannableString(spot);
						else
							speakerNames = new SpannableString(TextUtils.concat(speakerNames,", ", spot));
					}

					fragment.speakersView.setLinkTextColor(fragment.getResources().getColor(R.color.new_holo_background));
					fragment.speakersView.setText(speakerNames);
					fragment.speakersView.setMovementMethod(LinkMovementMethod.getInstance());
					
					fragment.speakersSeparator.setVisibility(View.VISIBLE);
					fragment.speakersLabel.setVisibility(View.VISIBLE);
					fragment.speakersView.setVisibility(View.VISIBLE);
				}

				//Authors Section!!!
				final ArrayList<LinkedText> aText;
				// Authors go through the same steps as speakers, into authorsView.
				if(fragment.event.getAuthors() != null)
				{
					aText = new ArrayList<LinkedText>();
					
					for(Speaker eachSpeaker : fragment.event.getAuthors())
					{
						String name = eachSpeaker.getFirstName() + " " + eachSpeaker.getLastName();
						
						if(name == null || name.length() == 0)
							continue;
						
						LinkedText authorText = new LinkedText();
						authorText.text = name.trim();
						authorText.span = new FragmentLinkSpan(eachSpeaker.getId(),(MainDrawerActivity)fragment.getActivity() ,authorText.text.toString());
						authorText.start = 0;
						authorText.end = authorText.text.length();
						
						Spannable spannable = new SpannableString(authorText.text);
						spannable.setSpan(authorText.span, authorText.start, authorText.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						if(authorText.text.length() > 0)
							aText.add(authorText);
					}
				}
				else
					aText = null;
					
				if(aText != null)
				{
					SpannableString spot = null;
					SpannableString authorNames = null;
					
					for(LinkedText elem : aText)
					{
						spot = new SpannableString(elem.text);
						spot.setSpan(elem.span,elem.start, elem.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						if(authorNames == null)
							authorNames = new SpannableString(spot);
						else
							authorNames = new SpannableString(TextUtils.concat(authorNames,", ", spot));
					}

					fragment.authorsView.setLinkTextColor(fragment.getResources().getColor(R.color.new_holo_background));
					fragment.authorsView.setText(authorNames);
					fragment.authorsView.setMovementMethod(LinkMovementMethod.getInstance());
					
					fragment.authorsLabel.setVisibility(View.VISIBLE);
					fragment.authorsView.setVisibility(View.VISIBLE);
				}				//Set date and time and duration in String view
				// Times are expected as a date, a space, then a time with seconds. The date goes
				// through formatDate and the hours and minutes are bolded. For "D 09:30:00", the
				// date is "D", the slice from the space to before the last character is "
				// 09:30:0", and cutting at its last colon leaves " 09:30". A value with no space,
				// or no colon after it, throws.
				if(!EventDescriptionFragment.isBlank(fragment.event.getStartTime()) && !EventDescriptionFragment.isBlank(fragment.event.getEndTime()))
				{
					String fullTimeDuration = fragment.event.getStartTime();
					int indexStart = fullTimeDuration.lastIndexOf(' ');
					String dataTextToDisplay =fullTimeDuration.substring(0, indexStart);
					String start =fullTimeDuration.substring(indexStart, fullTimeDuration.length()-1);
					String boldStart = start.substring(0, start.lastIndexOf(":"));
					String finalDataText = fragment.formatDate(dataTextToDisplay)+", <b><font color=\"orange\">"+boldStart+"</font></b> -";
					fragment.startDateView.setText(Html.fromHtml(finalDataText));
					fragment.startDateView.setVisibility(View.VISIBLE);

					String duration =fragment.event.getEndTime();
					// The end time is cut the same way, and only its hours and minutes are shown,
					// after the "-" that ends the start text.
					String end = duration.substring(duration.lastIndexOf(' '), duration.length()-1);
					String boldEnd = end.substring(0, end.lastIndexOf(":"));
					String endData = "<b><font color=\"orange\">"+boldEnd+"</font></b>";
					fragment.endDateView.setText(Html.fromHtml(endData));

					fragment.endDateView.setVisibility(View.VISIBLE);
				}
				else{

					// This branch runs when either event time is blank. The session's times are
					// cut the same way and shown in bold, without the orange colour.
					String fullTimeDuration = fragment.session.getStartTime();
					int indexStart = fullTimeDuration.lastIndexOf(' ');
					String dataTextToDisplay =fullTimeDuration.substring(0, indexStart);
					String start =fullTimeDuration.substring(indexStart, fullTimeDuration.length()-1);
					String boldStart = start.substring(0, start.lastIndexOf(":"));
					String finalDataText = fragment.formatDate(dataTextToDisplay)+", <b>"+boldStart+"</b> -";
					fragment.startDateView.setText(Html.fromHtml(finalDataText));//start time
					fragment.startDateView.setVisibility(View.VISIBLE);

					String duration =fragment.session.getEndTime();
					String end = duration.substring(duration.lastIndexOf(' '), duration.length()-1);
					String boldEnd = end.substring(0, end.lastIndexOf(":"));
					String endData = "<b>"+boldEnd+"</b>";
					fragment.endDateView.setText(Html.fromHtml(endData));

					fragment.endDateView.setVisibility(View.VISIBLE);

				}

				//Abstract
				final String abstractVar = fragment.event.getAbstract();
				if(!EventDescriptionFragment.isBlank(abstractVar) )
				{
					fragment.descriptionView.setContent(abstractVar);
					fragment.descriptionView.setVisibility(View.VISIBLE);
				}

				//Downloadable materials
				if(fragment.event.getMaterials() != null)
				{
					fragment.documentsLabel.setVisibility(View.VISIBLE);
					// Adds one download entry per material. The views are appended to the links
					// container rather than replacing earlier ones, so each handled message adds
					// another set.
					for(final DescriptionLink link : fragment.event.getMaterials())
					{
						// Create TextView
						TextView tv = new RobotoLightTextView(fragment.getActivity());
						RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						tv.setLayoutParams(lp1);
						// A blank name falls back to the generic download label. Otherwise the
						// trimmed name is shown in upper case.
						String text = link.getName() == null ? "" : link.getName().trim();
						boolean isBlank = EventDescriptionFragment.isBlank(link.getName());
						if(isBlank){
							tv.setText(fragment.getResources().getString(R.string.event_description_download_materials));
						}else
							tv.setText(text.toUpperCase());
						tv.setBackgroundColor(fragment.getResources().getColor(android.R.color.transparent));
						// The URL is kept in the tag for materialClickListener.
						tv.setTag(link.getUrl());
						tv.setTextColor(fragment.getResources().getColor(R.color.tab_bg_blue_active));
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.presentation_doc_font));
						tv.setPadding(3, 5, 5, 5);
						tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						tv.setCompoundDrawablesWithIntrinsicBounds( R.drawable.av_download, 0, 0, 0 );
						tv.setOnClickListener(fragment.materialClickListener);
						LinearLayout mainLayout = (LinearLayout) fragment.getActivity().findViewById(R.id.event_description_links_container);
						mainLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lparams.setMargins(10, 2, 0, 0);
						mainLayout.addView(tv, lparams);	
					}
				}

			}
			// Runs even when the event is null, so the loading indicator is always replaced by the
			// content area.
			fragment.progressBar.setVisibility(View.GONE);
			fragment.scrollView.setVisibility(View.VISIBLE);
			
		}
	}
}
