/*
 * Fills in the stand description views on the UI thread once StandDataLoader has stored its
 * results in the fragment and sent message 1. It first sets up the vote bar from voteState. It
 * then shows each part of mapData that is present: the name with an optional prefix, the
 * description, additional info, persons, contact, logo, and the map with a pointer. Each section
 * stays hidden unless its data exists, except the logo view, which is hidden explicitly when no
 * logo loads. For every message 1, even one with no stand data, the progress bar is then hidden
 * and the scroll view shown.
 */
package pl.bramevex.myconf.agenda;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.speaker.model.Speaker;
import pl.bramevex.myconf.contact.model.AdditionalInfo;
import pl.bramevex.myconf.contact.model.ContactInfo;

//Handler for presenting stand data and stuff
class StandHandler extends Handler {
    final StandDescriptionFragment fragment;

    StandHandler(StandDescriptionFragment standDescriptionFragment) {
        this.fragment = standDescriptionFragment;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        // Other message codes are ignored, which leaves the progress bar showing.
        if (message.what != 1) {
            return;
        }
        // Without stand data, only the final step runs, showing the scroll view with its sections
        // still hidden.
        if (this.fragment.mapData != null) {
            // When voting is inactive at this exhibition, the vote bar is hidden.
            if (!this.fragment.votingInactive) {
                switch (fragment.voteState) {
                    case VOTED_THIS:
                        //current stand is voted for at chosen exhibition
                        this.fragment.voteBar.setRating(1f);
                        // Indicator mode plus disabling leaves the bar display-only, so no further
                        // vote can be cast from this screen.
                        this.fragment.voteBar.setIsIndicator(true);
                        this.fragment.voteBar.setEnabled(false);
                        break;
                    case VOTED_OTHER:
                        //other stand is voted for at chosen exhibition
                        this.fragment.voteBar.setRating(0f);
                        this.fragment.voteBar.setIsIndicator(true);
                        this.fragment.voteBar.setEnabled(false);
                        break;
                    case NON_VOTED:
                        //noone is voted for at chosen exhibition
                        this.fragment.voteBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
                        this.fragment.voteBar.setEnabled(true);
                        this.fragment.voteBar.setRating(0f);
                        this.fragment.voteBar.setIsIndicator(false);
                        break;
                }
            } else {
                this.fragment.voteBar.setVisibility(View.GONE);
            }

            this.fragment.nameContainer.setVisibility(View.VISIBLE);
            if (this.fragment.mapData.getName() != null){
                String prefix = this.fragment.mapData.getNamePrefix();
                // A prefix "Hall A" and name "Stand 1" show "Hall A: Stand 1"; a null or empty
                // prefix shows the name alone.
                if(prefix == null || prefix.length() <= 0){
                    prefix = "";
                }
                else{
                    prefix = prefix + ": ";
                }
                this.fragment.nameView.setText(prefix + this.fragment.mapData.getName());
                this.fragment.nameView.setVisibility(View.VISIBLE);
            }

            String contentValues = this.fragment.mapData.getDescription();
            // Descriptions that the fragment's isBlank treats as blank leave the description view
            // hidden.
            if (!StandDescriptionFragment.isBlank(contentValues)) {
                this.fragment.descriptionView.setContent(contentValues);
                this.fragment.descriptionView.setVisibility(View.VISIBLE);
            }
            if (this.fragment.mapData.getAdditionalInfo() != null) {
                // HTML that begins with the bold label header; each non-empty label, value and
                // details string is added after it with a trailing <br />.
                String string = "<b>" + this.fragment.getString(R.string.stand_description_label_additional_info) + ":</b><br />";
                for (AdditionalInfo additionalInfo : this.fragment.mapData.getAdditionalInfo()) {
                    String c = additionalInfo.getLabel();
                    String str = string + (c.length() > 0 ? c + "<br />" : "");
                    String a = additionalInfo.getValue();
                    string = str + (a.length() > 0 ? a + "<br />" : "");
                    String b = additionalInfo.getDetails();
                    string = string + (b.length() > 0 ? b + "<br />" : "");
                }
                // Cuts the last six characters, the final "<br />". The header already ends in
                // one, so this holds even for an empty list; header plus a single value "42" ends
                // "...:</b><br />42<br />" and becomes "...:</b><br />42".
                String substring = string.substring(0, string.length() - 6);
                this.fragment.additionalInfoView.setText(Html.fromHtml(substring));
                this.fragment.additionalInfoView.setVisibility(View.VISIBLE);
            }
            if (this.fragment.mapData.getPersons() != null) {
                this.fragment.personsLabel.setVisibility(View.VISIBLE);
                // Uppercases whatever text the label holds each time a message is handled.
                this.fragment.personsLabel.setText(this.fragment.personsLabel.getText().toString().toUpperCase());
                String str2 = "";
                for (Speaker speaker :this.fragment.mapData.getPersons()) {
                    String name = speaker.getFirstName() + " " + speaker.getLastName();
                    // Names that are blank after trimming are skipped, and the rest are joined
                    // with ", "; "A B" and "C D" give "A B, C D, " before the trailing separator
                    // is cut below.
                    str2 = str2 + (name.trim().length() > 0 ? name + ", " : "");
                }
                if (str2.endsWith(", ")) {
                    str2 = str2.substring(0, str2.length() - 2);
                }
                // The joined names go through Html.fromHtml, so any markup inside a name is
                // rendered rather than shown as text.
                this.fragment.personsValue.setText(Html.fromHtml(str2));
                this.fragment.personsValue.setVisibility(View.VISIBLE);
            }
            ContactInfo contactValues = this.fragment.mapData.getContact();
            if (contactValues != null) {
                this.fragment.contactPersonsLabel.setVisibility(View.VISIBLE);
                String contactInfo = contactValues.getFirstName() + " " + contactValues.getLastName();
                String contactInfo2 = "";
                // Contact lines are joined with <br />: the full name if it is not blank, then the
                // email and phone if they are not empty, then the address with no break after it.
                String contactInfo3 = contactInfo2 + (contactInfo.trim().length() > 0 ? contactInfo + "<br />" : "");
                String contactInfo4 = contactValues.getEmail();
                String contactInfo5 = contactInfo3 + (contactInfo4.length() > 0 ? contactInfo4 + "<br />" : "");
                String contactInfo6 = contactValues.getPhone();
                String contactInfo7 = contactInfo5 + (contactInfo6.length() > 0 ? contactInfo6 + "<br />" : "");
                String contactInfo8 = contactInfo7 + contactValues.getAddress();
                this.fragment.contactPersonsValue.setText(Html.fromHtml(contactInfo8));
                this.fragment.contactPersonsValue.setVisibility(View.VISIBLE);
            }

            Drawable logoDrawable = ImageLoader.loadDrawable(this.fragment.mapData.getLogoPath(), this.fragment.getActivity());
            // A null drawable hides the logo view instead of leaving an empty image.
            if (logoDrawable != null) {
                this.fragment.logoView.setImageDrawable(logoDrawable);
                this.fragment.logoView.setVisibility(View.VISIBLE);
            }
            else {
                this.fragment.logoView.setVisibility(View.GONE);
            }

            Bitmap map = ImageLoader.loadBitmap(this.fragment.mapData.getMapPath(), this.fragment.getActivity());

            if (map != null) {
                Drawable joint = this.fragment.getResources().getDrawable(R.drawable.pointer_big);
                // This fixed point is passed to putPointer together with the pointer drawable and
                // the stand's map points.
                Point jointPosition = new Point(6, 45);
                if (this.fragment.mapData.getMapPoints() != null) {
                    View parent = this.fragment.getView();
                    // Passes the width of the fragment's root view; before layout, or with no root
                    // view, the width is 0.
                    int width = parent != null ? parent.getWidth() : 0;
                    this.fragment.putPointer(this.fragment.mapView, map, joint, this.fragment.mapData.getMapPoints(), jointPosition, width);
                } else {
                    // Without map points, the map is shown as it is, with no pointer.
                    this.fragment.mapView.setImageBitmap(map);
                }
                // Only a map that loaded gets the listener that opens the full map view.
                this.fragment.mapView.setOnClickListener(new MapOpenClickListener(this));
                this.fragment.mapInfoView.setVisibility(View.VISIBLE);
                this.fragment.mapView.setVisibility(View.VISIBLE);
            }


        }
        // Runs whether or not stand data was found, so the spinner is gone once message 1 has been
        // handled.
        this.fragment.progressBar.setVisibility(View.GONE);
        this.fragment.scrollView.setVisibility(View.VISIBLE);
    }
}
