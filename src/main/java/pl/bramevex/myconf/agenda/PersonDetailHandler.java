/*
 * Fills the person detail screen of a PersonDescriptionFragment after its contact and related
 * lists are loaded. It acts only on a message with what == 1 and a non-null contact. Each optional
 * field (name, email, biography, website, photo) shows its view only when present, and the email
 * and website are stored in button tags for the fragment's listeners. Event lists are turned into
 * buttons by the fragment's fillEventButtons and sessions into buttons here, and then the progress
 * bar is swapped for the scroll view.
 */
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
	/**
	 * The no-argument Handler constructor ties this handler to the creating thread's Looper, so it
	 * must be made on the UI thread.
	 */
	PersonDetailHandler(PersonDescriptionFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if(msg.what == 1 && fragment.contact != null)
		{
			if(fragment.contact.getFirstName() != null && fragment.contact.getLastName() != null)
			{
				fragment.nameText.setText(Html.fromHtml(fragment.contact.getFirstName()+ " " +fragment.contact.getLastName()));
				fragment.nameText.setVisibility(View.VISIBLE);	
			}
			
			if(fragment.contact.getEmail() != null && fragment.contact.getEmail().length() > 0)
			{
				// The address is kept in the tag for emailClickListener, as the website is below
				// for linkClickListener.
				fragment.emailButton.setTag(fragment.contact.getEmail());
				fragment.emailButton.setOnClickListener(fragment.emailClickListener);
				fragment.emailButton.setVisibility(View.VISIBLE);
				fragment.emailButton.setEnabled(true);
			}
			
			if(fragment.contact.getBiography() != null && fragment.contact.getBiography().length() > 0)
			{
				// The biography is parsed as HTML and shown in the affiliation view.
				fragment.affiliationText.setText(Html.fromHtml(fragment.contact.getBiography()));
				fragment.affiliationText.setVisibility(View.VISIBLE);
			}
			
			if(fragment.contact.getWebsite() != null && fragment.contact.getWebsite().length() > 0)
			{
				fragment.linkButton.setTag(fragment.contact.getWebsite());
				fragment.linkButton.setOnClickListener(fragment.linkClickListener);
				fragment.linkButton.setVisibility(View.VISIBLE);
				fragment.linkButton.setEnabled(true);
			}
			
			String photo = fragment.contact.getPhoto();
			if(photo != null && photo.length() > 0)
			{
				// An embedded photo is decoded and shown first.
				Drawable photoObject = ImageLoader.decodeDrawable(photo, fragment.getActivity());
				fragment.photo.setImageDrawable(photoObject);
				fragment.photo.setVisibility(View.VISIBLE);
			}
			else
				fragment.photo.setVisibility(View.GONE);
			
			// A photo URL, when present, is loaded into the same view by Universal Image Loader
			// and takes the embedded photo's place. The view is hidden only when both are missing.
			String linkPhoto = fragment.contact.getPhotoUrl();
			if(linkPhoto != null && !linkPhoto.isEmpty() ){
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(linkPhoto, fragment.photo);
				fragment.photo.setVisibility(View.VISIBLE);
			}else if(photo == null || photo.isEmpty()) {
				fragment.photo.setVisibility(View.GONE);
			}
			// The discussant, speaker and author lists are filled only when presenterEvents is
			// set. Each non-null list goes to its own label and container.
			if(fragment.presenterEvents != null)
			{
				fragment.presenterEventsLabel.setText(fragment.presenterEventsLabel.getText().toString());
				fragment.presenterEventsLabel.setVisibility(View.VISIBLE);
				
				FragmentActivity act = fragment.getActivity();
				
				if(fragment.discussantEvents != null)
				{
					fragment.fillEventButtons(act, fragment.discussantEventsLabel, fragment.discussantEventsContainer, fragment.discussantEvents);
				}
				
				if(fragment.speakerEvents != null)
				{
					fragment.fillEventButtons(act, fragment.speakerEventsLabel, fragment.speakerEventsContainer, fragment.speakerEvents);
				}
				
				if(fragment.authorEvents != null)
				{
					fragment.fillEventButtons(act, fragment.authorEventsLabel, fragment.authorEventsContainer, fragment.authorEvents);
				}
			}
			
			if(fragment.sessions != null)
			{
				fragment.sessionsLabel.setText(fragment.sessionsLabel.getText().toString());
				fragment.sessionsLabel.setVisibility(View.VISIBLE);
				
				FragmentActivity act = fragment.getActivity();
				
				for(CongressInfo elem : fragment.sessions)
				{
					// Stops adding buttons if the fragment has lost its activity or has no
					// sessions container.
					if(act == null || fragment.sessionsContainer == null)
						break;
											
					Button button = new Button(act);
					button.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					button.setText(elem.getName());
					button.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.tab_bottom_bg_white_selector));
					// The session id is kept in the tag for SessionTabListener.
					button.setTag(elem.getId());
					button.setTextColor(Color.DKGRAY);
					button.setMinLines(2); // minimum 2 lines for button caption
					button.setPadding(15, 5, 5, 5);
					button.setGravity(2);
					if( Build.VERSION.SDK_INT >= 14 ){
						// From API 14, themed buttons may show their text in upper case. Removing
						// the transformation method keeps session names as written.
						button.setTransformationMethod(null);
					}
					button.setCompoundDrawablesWithIntrinsicBounds( 0, 0, android.R.drawable.ic_menu_view, 0 );
					// Each button gets its own listener, bound to the fragment.
					button.setOnClickListener(new SessionTabListener(fragment));
					
					// The buttons fill the container's width and are stacked with a 2-pixel gap
					// below each one.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, 2);
					fragment.sessionsContainer.addView(button, lp);
				}
			}
			
			fragment.progressBar.setVisibility(View.GONE);
			fragment.scrollView.setVisibility(View.VISIBLE);
		}
	}
}
