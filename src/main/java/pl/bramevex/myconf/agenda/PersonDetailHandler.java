package pl.bramevex.myconf.agenda;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.model2.CongressInfo;

/**
 * A handler for person data on UI thread
 * <p>
 *
 * <h2>Main Responsibilities:</h2>
 * <ul>
 * <li>display details
 * </ul>
 *
 */
class PersonDetailHandler extends Handler {
	final PersonDescriptionFragment fragment;
	PersonDetailHandler(PersonDescriptionFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Nothing is drawn unless the message is 1 and a person is loaded. Every field is shown
		// only when present and non-empty.
		if(msg.what == 1 && fragment.person != null)
		{
			if(fragment.person.getFirstName() != null && fragment.person.getLastName() != null)
			{
				// Names go through Html.fromHtml, so markup in them is rendered.
				fragment.nameView.setText(Html.fromHtml(fragment.person.getFirstName()+ " " +fragment.person.getLastName()));
				fragment.nameView.setVisibility(View.VISIBLE);	
			}
			
			if(fragment.person.getEmail() != null && fragment.person.getEmail().length() > 0)
			{
				// The address is kept in the tag for emailClickListener, as the website is below
				// for websiteClickListener.
				fragment.emailButton.setTag(fragment.person.getEmail());
				fragment.emailButton.setOnClickListener(fragment.emailClickListener);
				fragment.emailButton.setVisibility(View.VISIBLE);
				fragment.emailButton.setEnabled(true);
			}
			
			if(fragment.person.getBiography() != null && fragment.person.getBiography().length() > 0)
			{
				fragment.biographyView.setText(Html.fromHtml(fragment.person.getBiography()));
				fragment.biographyView.setVisibility(View.VISIBLE);
			}
			
			if(fragment.person.getWebsite() != null && fragment.person.getWebsite().length() > 0)
			{
				fragment.websiteButton.setTag(fragment.person.getWebsite());
				fragment.websiteButton.setOnClickListener(fragment.websiteClickListener);
				fragment.websiteButton.setVisibility(View.VISIBLE);
				fragment.websiteButton.setEnabled(true);
			}
			
			// The embedded photo is handled first. The photo view is hidden only when both the
			// photo and the photo URL are missing or empty.
			String photo = fragment.person.getPhoto();
			if(photo != null && photo.length() > 0)
			{
				Drawable photoObject = ImageLoader.decodeDrawable(photo, fragment.getActivity());
				fragment.photoView.setImageDrawable(photoObject);
				fragment.photoView.setVisibility(View.VISIBLE);
			}
			else
				fragment.photoView.setVisibility(View.GONE);
			
			String linkPhoto = fragment.person.getPhotoUrl();
			if(linkPhoto != null && !linkPhoto.isEmpty() ){
				b.e.a.b.e_2.a().a(linkPhoto, fragment.photoView);
				fragment.photoView.setVisibility(View.VISIBLE);
			}else if(photo == null || photo.isEmpty()) {
				fragment.photoView.setVisibility(View.GONE);
			}
			if(fragment.events != null)
			{
				fragment.eventsHeader.setText(fragment.eventsHeader.getText().toString());
				fragment.eventsHeader.setVisibility(View.VISIBLE);
				
				FragmentActivity act = fragment.getActivity();
				
				if(fragment.chairedEvents != null)
				{
					fragment.fillEventButtons(act, fragment.chairedEventsHeader, fragment.chairedEventsContainer, fragment.chairedEvents);
				}
				
				if(fragment.spokenEvents != null)
				{
					fragment.fillEventButtons(act, fragment.spokenEventsHeader, fragment.spokenEventsContainer, fragment.spokenEvents);
				}
				
				if(fragment.authoredEvents != null)
				{
					fragment.fillEventButtons(act, fragment.authoredEventsHeader, fragment.authoredEventsContainer, fragment.authoredEvents);
				}
			}
			
			if(fragment.congresses != null)
			{
				fragment.congressesHeader.setText(fragment.congressesHeader.getText().toString());
				fragment.congressesHeader.setVisibility(View.VISIBLE);
				
				FragmentActivity act = fragment.getActivity();
				
				for(CongressInfo elem : fragment.congresses)
				{
					// Stops adding buttons once the activity is gone or no container exists.
					if(act == null || fragment.congressesContainer == null)
						break;
											
					Button button = new Button(act);
					button.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					button.setText(elem.getName());
					button.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.tab_bottom_bg_white_selector));
					// The congress id is kept in the tag for congressClickListener.
					button.setTag(elem.getId());
					button.setTextColor(Color.DKGRAY);
					button.setMinLines(2); // minimum 2 lines for button caption
					button.setPadding(15, 5, 5, 5);
					button.setGravity(2);
					// From API 14, buttons may show their caption in capitals; clearing the
					// transformation keeps the congress name's own case.
					if( Build.VERSION.SDK_INT >= 14 ){
						button.setTransformationMethod(null);
					}
					button.setCompoundDrawablesWithIntrinsicBounds( 0, 0, android.R.drawable.ic_menu_view, 0 );
					button.setOnClickListener(fragment.congressClickListener);
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, 2);
					fragment.congressesContainer.addView(button, lp);
				}
			}
			
			fragment.progressView.setVisibility(View.GONE);
			fragment.contentView.setVisibility(View.VISIBLE);
		}
	}
}
