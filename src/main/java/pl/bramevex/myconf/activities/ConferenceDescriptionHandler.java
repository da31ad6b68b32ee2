/*
 * Shows the conference details that ConferenceDescriptionView holds in conferenceDetails once
 * message code 1 arrives. Name, dates, description, contacts and logo are each set and made
 * visible only when present, with dates, description and contacts rendered from HTML. When the
 * details are null nothing is filled, but the progress bar is still hidden and the scroll view
 * shown.
 */
package pl.bramevex.myconf.activities;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;

import java.util.ArrayList;

import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.contact.model.ContactInfo;

class ConferenceDescriptionHandler extends Handler {
    final ConferenceDescriptionView conferenceDescriptionView;

    ConferenceDescriptionHandler(ConferenceDescriptionView conferenceDescriptionView) {
        this.conferenceDescriptionView = conferenceDescriptionView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other what codes are ignored.
        if (msg.what == 1) {
            // populate GUI components with loaded information
            if (this.conferenceDescriptionView.conferenceDetails != null) {
                if (this.conferenceDescriptionView.conferenceDetails.getName() != null) {
                    this.conferenceDescriptionView.longNameView.setText(this.conferenceDescriptionView.conferenceDetails.getName());
                    this.conferenceDescriptionView.longNameView.setVisibility(View.VISIBLE);
                }
                if ((this.conferenceDescriptionView.conferenceDetails.getStartDate() != null) ||
                        (this.conferenceDescriptionView.conferenceDetails.getEndDate() != null)) {
                    String startDate = this.conferenceDescriptionView.conferenceDetails.getStartDate();
                    // Only the text before the first space of each date is shown, so "X Y" shows
                    // as "X", and "X" as "X".
                    String dateText = "<b>Date: </b>" + ((startDate != null)
                            ? startDate.split(" ")[0] : "");
                    String endDate = this.conferenceDescriptionView.conferenceDetails.getEndDate();
                    // The end part is added with a " - " separator only when present; start "S T"
                    // and end "E F" give "<b>Date: </b>S - E", and a null start with end "E" gives
                    // "<b>Date: </b> - E".
                    dateText += (endDate != null) ? (" - " + endDate.split(" ")[0]) : "";
                    this.conferenceDescriptionView.dateView.setText(Html.fromHtml(dateText));
                    this.conferenceDescriptionView.dateView.setVisibility(View.VISIBLE);
                }
                if (this.conferenceDescriptionView.conferenceDetails.getDescription() != null) {
                    // The link mask is set before the text so that web addresses in the
                    // description are turned into links when the text is set.
                    this.conferenceDescriptionView.descriptionView.setAutoLinkMask(Linkify.WEB_URLS);
                    this.conferenceDescriptionView.descriptionView.setText(Html.fromHtml(this.conferenceDescriptionView.conferenceDetails.getDescription()));
                    this.conferenceDescriptionView.descriptionView.setVisibility(View.VISIBLE);
                }
                ArrayList<ContactInfo> contacts = this.conferenceDescriptionView.conferenceDetails.getContacts();
                if (contacts != null) {
                    String contactPersonText = "<b>Contact:</b>";
                    for (ContactInfo contact : contacts) {
                        // Each contact starts with a break, which also separates it from the
                        // previous contact's website, since that is appended with no break after
                        // it; an empty list shows only the header.
                        contactPersonText += "<br />";
                        String worker = contact.getFirstName() + " " + contact.getLastName();
                        contactPersonText += (worker.trim().length() > 0) ? (worker + "<br />") : "";
                        String partText = contact.getEmail();
                        contactPersonText += partText.length() > 0 ? (partText + "<br />") : "";
                        partText = contact.getPhone();
                        contactPersonText += partText.length() > 0 ? (partText + "<br />") : "";
                        contactPersonText += contact.getWebsite();
                    }
                    this.conferenceDescriptionView.contactPersonView.setText(Html.fromHtml(contactPersonText));
                    this.conferenceDescriptionView.contactPersonView.setVisibility(View.VISIBLE);
                }
                // load a logo if its URI has been provided
                Drawable logo = ImageLoader.loadDrawable(this.conferenceDescriptionView.conferenceDetails.getLogoUrl(),
                        this.conferenceDescriptionView.getApplicationContext());
                // The logo view is changed only when ImageLoader returns a drawable.
                if (logo != null) {
                    this.conferenceDescriptionView.logoView.setImageDrawable(logo);
                    this.conferenceDescriptionView.logoView.setVisibility(View.VISIBLE);
                }
            }
            // Runs whether or not details were loaded, so the progress bar never stays on screen
            // after the message.
            this.conferenceDescriptionView.progressBar.setVisibility(View.GONE);
            this.conferenceDescriptionView.scrollView.setVisibility(View.VISIBLE);
        }
    }
}
