/*
 * Applies the result of a sponsor load on the Handler's looper thread, reading the sponsor,
 * sponsorDetails and sponsorName fields of the fragment and filling its views. Message 1 follows a
 * load: it fills the name, description, webpage button, additional and contact info as HTML, logo
 * label and logo, then swaps the progress bar for the main view. Message 2 asks a FragmentHost
 * activity to show a placeholder details fragment instead. SponsorLoader writes the fragment
 * fields before sending the message, so they are set by the time this runs.
 */
package pl.bramevex.myconf.agenda;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.navigation.FragmentHost;
import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.contact.model.AdditionalInfo;
import pl.bramevex.myconf.contact.model.ContactInfo;

class DetailMessageHandler extends Handler {
    final SponsorDetailFragment fragment;

    DetailMessageHandler(SponsorDetailFragment sponsorDetailFragment) {
        fragment = sponsorDetailFragment;
    }

    @Override
    public void handleMessage(Message msg) {

        // A what of 1 means a sponsor load finished, and 2 means no sponsor is selected.
        switch (msg.what) {
            case 1:
                // A null sponsor skips all field filling but still reaches the progress-bar swap
                // below, so the main view appears with its fields left as they were.
                if (fragment.sponsor != null) {

                    // The sponsor's long name comes first and the fragment's sponsorName is the
                    // fallback; with neither, longName keeps its current visibility.
                    if (fragment.sponsor.getLongName() != null && fragment.sponsor.getLongName().length() > 0) {
                        fragment.longName.setText(fragment.sponsor.getLongName());
                        fragment.longName.setVisibility(View.VISIBLE);
                    } else if (fragment.sponsorName != null && fragment.sponsorName.length() > 0) {
                        fragment.longName.setText(fragment.sponsorName);
                        fragment.longName.setVisibility(View.VISIBLE);
                    }

                    if (!SponsorDetailFragment.isBlank(fragment.sponsor.getDescription())) {
                        fragment.description.setContent(fragment.sponsor.getDescription());
                        fragment.description.setVisibility(View.VISIBLE);
                    }

                    if (!SponsorDetailFragment.isBlank(fragment.sponsor.getWebpage())) {
                        // The URL goes into the button's tag, where the shared
                        // webpageClickListener can read it.
                        fragment.webpageButton.setTag(fragment.sponsor.getWebpage());
                        fragment.webpageButton.setOnClickListener(fragment.webpageClickListener);
                        fragment.webpageButton.setVisibility(View.VISIBLE);
                    }

                    if (fragment.sponsor.getAdditionalInfo() != null) {
                        String contact = "<b>Additional info:</b><br />";

                        String tmp;

                        for (AdditionalInfo addInfo : fragment.sponsor.getAdditionalInfo()) {
                            tmp = addInfo.getLabel();
                            contact += (tmp != null && tmp.length() > 0 ? tmp + "<br />" : "");
                            tmp = addInfo.getValue();
                            contact += (tmp != null && tmp.length() > 0 ? tmp + "<br />" : "");
                            tmp = addInfo.getDetails();
                            contact += (tmp != null && tmp.length() > 0 ? tmp + "<br />" : "");
                        }
                        // Each non-empty label, value and details string is followed by a
                        // six-character line-break tag, and this cuts the last six characters,
                        // which removes the final break. With one entry whose label alone is set,
                        // the text ends with that label; with an empty list, it ends with the
                        // header.
                        contact = contact.substring(0, contact.length() - 6);
                        fragment.additionalInfo.setText(Html.fromHtml(contact));
                        fragment.additionalInfo.setVisibility(View.VISIBLE);
                    }

                    ContactInfo contactInfo = fragment.sponsor.getContactInfo();
                    if (contactInfo != null) {
                        String contact = "<b>Contact:</b><br />";
                        // The name is followed by a space rather than a break, so it shares a line
                        // with the first of phone, email, fax or website that is present.
                        if ((contactInfo.getFirstName() + " " + contactInfo.getLastName()).trim().length() > 0) {
                            contact += contactInfo.getFirstName() + " " + contactInfo.getLastName() + " ";
                        }
                        if (contactInfo.getPhone() != null && contactInfo.getPhone().trim().length() > 0) {
                            contact += contactInfo.getPhone() + "<br />";
                        }
                        if (contactInfo.getEmail() != null && contactInfo.getEmail().trim().length() > 0) {
                            contact += contactInfo.getEmail() + "<br />";
                        }
                        if (contactInfo.getFax() != null && contactInfo.getFax().trim().length() > 0) {
                            contact += contactInfo.getFax() + "<br />";
                        }
                        if (contactInfo.getWebsite() != null && contactInfo.getWebsite().trim().length() > 0) {
                            contact += contactInfo.getWebsite() + "<br />";
                        }
                        // Unlike the additional info, the trailing break is kept here.
                        fragment.contactInfo.setText(Html.fromHtml(contact));
                        fragment.contactInfo.setVisibility(View.VISIBLE);
                    }

                    // The label shows when the details carry one, and a loaded logo below also
                    // makes it visible.
                    if (fragment.sponsorDetails != null && fragment.sponsorDetails.getLogoLabel() != null) {
                        fragment.logoLabel.setText(fragment.sponsorDetails.getLogoLabel());
                        fragment.logoLabel.setVisibility(View.VISIBLE);
                    }

                    // loadDrawable runs here on the handler's thread; a null result leaves the
                    // logo hidden.
                    Drawable logo = ImageLoader.loadDrawable(fragment.sponsor.getLogoUrl(), fragment.getActivity());
                    if (logo != null) {
                        fragment.logoLabel.setVisibility(View.VISIBLE);
                        fragment.logo.setImageDrawable(logo);
                        fragment.logo.setVisibility(View.VISIBLE);
                    }
                }

                // Runs for both a found and a null sponsor.
                fragment.progressBar.setVisibility(View.GONE);
                fragment.mainView.setVisibility(View.VISIBLE);
                break;

            case 2:
                FragmentActivity act = fragment.getActivity();
                // Only a FragmentHost activity can show the placeholder; with any other activity
                // message 2 changes nothing.
                if (act instanceof FragmentHost)
                    ((FragmentHost) act).showFragment(R.id.sponsors_detail_fragment, DefaultDetailsFragment
                                                        .newInstance("Select sponsor from the left panel", R.drawable.one_finger_tap_gestureworks)
                                                        , 0, null);
                break;
        }
    }
}
