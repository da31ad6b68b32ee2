/*
 * Detail screen for one person: photo, name, email, affiliation, link, and the events and sessions
 * they take part in. onCreate reads contact_info_id, email, other_unique_id and container from the
 * arguments written by newInstance. onCreateView binds the views and always starts DataLoader on a
 * new thread, with PersonDetailHandler as the fragment's handler. fillEventButtons adds one button
 * per event, tagged with the event id, so eventClickListener can open that event's detail in
 * MyConfActivityWrapper.
 */
package pl.bramevex.myconf.agenda;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressFragment2;
import pl.bramevex.myconf.common.ViewUtils;
import pl.bramevex.myconf.common.ui.RobotoLightTextView;
import pl.bramevex.myconf.contacts.model.Contact;
import pl.bramevex.myconf.model2.CongressInfo;
import pl.bramevex.myconf.model2.EventInfo;

/**
 * A fragment representing a single Presenter detail screen.
 */
public class PersonDescriptionFragment extends CongressFragment2 {

	private final int layoutMode = 1;

	int contactInfoId;
	String otherUniqueId;
	String email;
  ImageView photo;
  TextView nameText;
  Button emailButton;
  RobotoLightTextView affiliationText;
  Button linkButton;
  TextView presenterEventsLabel;
  TextView authorEventsLabel;
  TextView speakerEventsLabel;
  TextView discussantEventsLabel;
  TextView sessionsLabel;
  ScrollView scrollView;
  ProgressBar progressBar;
  LinearLayout authorEventsContainer;
  LinearLayout speakerEventsContainer;
  LinearLayout discussantEventsContainer;
  LinearLayout sessionsContainer;
  Contact contact;

  /**
   * Each list is null until assigned; fillEventButtons iterates its list, so it must never receive
   * a null one.
   */
  ArrayList<EventInfo> presenterEvents = null;
  ArrayList<EventInfo> authorEvents = null;
  ArrayList<EventInfo> speakerEvents = null;
  ArrayList<EventInfo> discussantEvents = null;
  ArrayList<CongressInfo> sessions = null;
  /**
   * Defaults to the speakers detail pane; while it still equals that id, opened events carry the
   * same container extra.
   */
  int containerId = R.id.speakers_detail_fragment;
  /**
   * Shape check for email addresses: a local part of 1 to 256 allowed characters, an @, a domain
   * label, then one or more dot-prefixed labels, so a host without any dot fails.
   */
  final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
          "\\@" +
          "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
          "(" +
          "\\." +
          "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
          ")+");

  View.OnClickListener emailClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
      intent.setData(Uri.parse("mailto:")); // only email apps should handle this
      // The address comes from the button's tag, which must be a String; the chooser title appends
      // it to the localized prompt.
      intent.putExtra(Intent.EXTRA_EMAIL, new String[]{(String) v.getTag()});
      startActivity(Intent.createChooser(intent, getResources().getString(R.string.email_send_text) + " " + v.getTag()));
    }
  };
  View.OnClickListener affiliationClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Shows the full affiliation text in a dialog titled with the clicked button's label; its
      // only button, labelled cancel, just closes it.
      new AlertDialog.Builder(getActivity())
              .setCancelable(true)
              .setTitle(((Button) v).getText())
              .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              })
              .setMessage(affiliationText.getText())
              .show();
    }
  };
  private View.OnClickListener eventClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(getActivity(), MyConfActivityWrapper.class);
      intent.putExtra(MyConfActivityWrapper.FRAGMENT_NAME, MyConfActivityWrapper.EVENT_DETAIL);
      // The tag is read through toString and parsed, so the Integer id set by fillEventButtons
      // works, and a non-numeric tag throws NumberFormatException.
      int eventId = Integer.parseInt(v.getTag().toString());
      intent.putExtra("event_id", eventId);
      // Only the speakers-pane container is forwarded; any other containerId sends no container
      // extra.
      if(containerId == R.id.speakers_detail_fragment) {
        intent.putExtra("container", R.id.speakers_detail_fragment);
      }
      startActivity(intent);
    }
  };

  View.OnClickListener linkClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // contact must be non-null with a URL before the link button can be clicked.
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contact.getUrl()));
      startActivity(browserIntent);
    }
  };

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public PersonDescriptionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Missing keys leave the defaults: contactInfoId 0, containerId the speakers pane, strings
		// null.
		if (args != null && !args.isEmpty()) {
			if(args.containsKey("contact_info_id")) {
				contactInfoId = args.getInt("contact_info_id");
			}
      if(args.containsKey("container")) {
        containerId = args.getInt("container");
      }
      if(args.containsKey("email")) {
				email = args.getString("email");
			}
			if(args.containsKey("other_unique_id")) {
				otherUniqueId = args.getString("other_unique_id");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.person_description_fragment, container, false);
    photo = (ImageView)rootView.findViewById(R.id.presenter_description_photo);
    nameText = (TextView)rootView.findViewById(R.id.presenter_description_name);
    emailButton = (Button)rootView.findViewById(R.id.presenter_description_email);
		presenterEventsLabel = (TextView)rootView.findViewById(R.id.presenter_description_events_label);
    authorEventsLabel = (TextView)rootView.findViewById(R.id.author_description_events_label);
    speakerEventsLabel = (TextView)rootView.findViewById(R.id.speaker_description_events_label);
    discussantEventsLabel = (TextView)rootView.findViewById(R.id.discussant_description_events_label);
    sessionsLabel = (TextView)rootView.findViewById(R.id.person_description_sessions_label);
    affiliationText = (RobotoLightTextView)rootView.findViewById(R.id.presenter_description_aff);
    linkButton = (Button)rootView.findViewById(R.id.presenter_description_link);
    scrollView = (ScrollView)rootView.findViewById(R.id.presenter_description_scrollview);
    progressBar = (ProgressBar)rootView.findViewById(R.id.presenter_description_progress_large);
    authorEventsContainer = (LinearLayout)rootView.findViewById(R.id.author_events_container);
    speakerEventsContainer = (LinearLayout)rootView.findViewById(R.id.speaker_events_container);
    discussantEventsContainer = (LinearLayout)rootView.findViewById(R.id.discussant_events_container);
    sessionsContainer = (LinearLayout)rootView.findViewById(R.id.person_sessions_container);
    ViewUtils.applyAnimation(scrollView, 1, 200);
    ViewUtils.applyAnimation(progressBar, 2, 50);

    // There is no isLoaded check here, so every view creation starts a new load.
    new Thread(loadRunnable).start();
    return rootView;
	}

  private Runnable loadRunnable = new DataLoader(this);

	Handler handler = new PersonDetailHandler(this);

	@Override
	public void onResume() {
    super.onResume();
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
	}

	/**
	 * cId goes under contact_info_id; a cntId of 0 means no container, so the default speakers
	 * pane id stays in effect.
	 */
	public static PersonDescriptionFragment newInstance(int cId, String email, String othId, int cntId) {
    PersonDescriptionFragment fragment = new PersonDescriptionFragment();
    Bundle args = new Bundle();
		args.putString("other_unique_id", othId);
    args.putInt("contact_info_id", cId);
		args.putString("email", email);
		if(cntId != 0) {
			args.putInt("container", cntId);
		}
    fragment.setArguments(args);
    return fragment;
	}

  /**
   * Adds one full-width button per event under container; the label is made visible even when the
   * list is empty.
   */
  void fillEventButtons(Context context, TextView label, LinearLayout container, ArrayList<EventInfo> events) {
    String labelText = label.getText().toString();
    label.setText(labelText);
    label.setVisibility(View.VISIBLE);
    for (EventInfo event : events) {
      // A null context or container stops the loop at the first event, so no buttons are added.
      if(context != null && container != null) {
        Button eventButton = new Button(context);
        eventButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        eventButton.setText(event.getTitle());
        eventButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bottom_bg_white_selector));
        eventButton.setTag(event.getId());
        eventButton.setTextColor(Color.DKGRAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          // Clearing the transformation method removes the button's default all-caps transform, so
          // titles keep their own case.
          eventButton.setTransformationMethod(null);
        }
        eventButton.setMinLines(2);
        eventButton.setGravity(2);
        eventButton.setPadding(15, 5, 5, 5);
        eventButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_view, 0);
        eventButton.setOnClickListener(eventClickListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 2-pixel bottom margin separates consecutive event buttons.
        params.setMargins(0, 0, 0, 2);
        container.addView(eventButton, params);
      } else {
        break;
      }
    }
  }
}
