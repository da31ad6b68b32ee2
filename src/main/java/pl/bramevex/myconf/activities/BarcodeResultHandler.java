/*
 * Fills the stand screen of BarcodeResultView once the stand has been loaded into its stand field
 * and message code 1 arrives. Each section (name, description, additional info, persons, contact,
 * logo, map) is set and made visible only when its data is present, with text parts joined as HTML
 * and rendered through Html.fromHtml. A null stand shows an undefined-stand message and disables
 * the visited button instead. In both cases the progress bar is hidden and the scroll view and
 * buttons are shown.
 */
package pl.bramevex.myconf.activities;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.contact.model.AdditionalInfo;
import pl.bramevex.myconf.contact.model.ContactInfo;
import pl.bramevex.myconf.speaker.model.Speaker;

/**
 * Presents stand, agenda, additional information and logo on the screen.
 */
class BarcodeResultHandler extends Handler {
    final BarcodeResultView barcodeResultView;

    BarcodeResultHandler(BarcodeResultView barcodeResultView) {
        this.barcodeResultView = barcodeResultView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what code are ignored.
        if (msg.what == 1) {
            if (this.barcodeResultView.stand != null) {
                // present loaded stand information
                if (this.barcodeResultView.stand.getName() != null) {
                    this.barcodeResultView.nameView.setText(this.barcodeResultView.stand.getName());
                    this.barcodeResultView.nameView.setVisibility(View.VISIBLE);
                }
                if (this.barcodeResultView.stand.getDescription() != null) {
                    this.barcodeResultView.descriptionView.setText(this.barcodeResultView.stand.getDescription());
                    this.barcodeResultView.descriptionView.setVisibility(View.VISIBLE);
                }
                if (this.barcodeResultView.stand.getAdditionalInfo() != null) {
                    String additionalInfoText = "<b>Additional info:</b><br />";
                    for (AdditionalInfo ai : this.barcodeResultView.stand.getAdditionalInfo()) {
                        String partText = ai.getLabel();
                        additionalInfoText += partText.length() > 0 ? (partText + "<br />") : "";
                        partText = ai.getValue();
                        additionalInfoText += partText.length() > 0 ? (partText + "<br />") : "";
                        partText = ai.getDetails();
                        additionalInfoText += partText.length() > 0 ? (partText + "<br />") : "";
                    }
                    // Cuts the last 6 characters, the length of "<br />", so the text does not end
                    // with a break; label "L", an empty value and details "D" give "<b>Additional
                    // info:</b><br />L<br />D". With no non-empty parts the cut removes the
                    // header's own break.
                    additionalInfoText = additionalInfoText.substring(0, additionalInfoText.length() - 6);
                    this.barcodeResultView.additionalInfoView.setText(Html.fromHtml(additionalInfoText));
                    this.barcodeResultView.additionalInfoView.setVisibility(View.VISIBLE);
                }
                if (this.barcodeResultView.stand.getPersons() != null) {
                    // The plural header is used only for more than one person, so an empty list
                    // gets the singular header.
                    String speakersText = (this.barcodeResultView.stand.getPersons().size() > 1)
                            ? "<b>Stand persons:</b><br />" : "<b>Stand person:</b><br />";
                    for (Speaker speaker : this.barcodeResultView.stand.getPersons()) {
                        String worker = speaker.getFirstName() + " " + speaker.getLastName();
                        // The trim only tests for a blank name; a non-blank name is appended as
                        // built, so persons "A B" and "C D" give "A B, C D, " before the trailing
                        // separator is cut.
                        speakersText += worker.trim().length() > 0 ? (worker + ", ") : "";
                    }
                    if (speakersText.endsWith(", "))
                        speakersText = speakersText.substring(0, speakersText.length() - 2);
                    this.barcodeResultView.standPersonsView.setText(Html.fromHtml(speakersText));
                    this.barcodeResultView.standPersonsView.setVisibility(View.VISIBLE);
                }
                ContactInfo contact = this.barcodeResultView.stand.getContact();
                if (contact != null) {
                    String contactPersonText = "<b>Contact:</b>";
                    String worker = contact.getFirstName() + " " + contact.getLastName();
                    // The break after the header is always added, the name line only when the
                    // joined name is not blank; the website comes last with no break after it.
                    contactPersonText += "<br />" + ((worker.trim().length() > 0) ? (worker + "<br />") : "");
                    String partText = contact.getEmail();
                    contactPersonText += partText.length() > 0 ? (partText + "<br />") : "";
                    partText = contact.getPhone();
                    contactPersonText += partText.length() > 0 ? (partText + "<br />") : "";
                    contactPersonText += contact.getWebsite();
                    this.barcodeResultView.contactPersonView.setText(Html.fromHtml(contactPersonText));
                    this.barcodeResultView.contactPersonView.setVisibility(View.VISIBLE);
                }
                // load a logo if its URI has been provided
                Drawable logo = ImageLoader.loadDrawable(this.barcodeResultView.stand.getLogoPath(),
                        this.barcodeResultView.getApplicationContext());
                // The logo view is changed only when ImageLoader returns a drawable; the map below
                // follows the same rule.
                if (logo != null) {
                    this.barcodeResultView.logoView.setImageDrawable(logo);
                    this.barcodeResultView.logoView.setVisibility(View.VISIBLE);
                }
                // load a map if its URI has been provided
                Drawable map = ImageLoader.loadDrawable(this.barcodeResultView.stand.getMapPath(),
                        this.barcodeResultView.getApplicationContext());
                if (map != null) {
                    this.barcodeResultView.mapView.setImageDrawable(map);
                    this.barcodeResultView.mapView.setVisibility(View.VISIBLE);
                }
                // The visited button is enabled only when a stand was found, and disabled in the
                // other branch.
                this.barcodeResultView.addVisitedButton.setEnabled(true);
            } else {
                // display error message about invalid stand identifier
                this.barcodeResultView.nameView.setText(this.barcodeResultView.getString(R.string.qr_undefined_stand_number));
                this.barcodeResultView.nameView.setVisibility(View.VISIBLE);
                this.barcodeResultView.addVisitedButton.setEnabled(false);
            }
            // These run for both branches, so the loading indicator is always replaced by the
            // content.
            this.barcodeResultView.progressBar.setVisibility(View.GONE);
            this.barcodeResultView.scrollView.setVisibility(View.VISIBLE);
            this.barcodeResultView.buttonsLayout.setVisibility(View.VISIBLE);
        }
    }
}
