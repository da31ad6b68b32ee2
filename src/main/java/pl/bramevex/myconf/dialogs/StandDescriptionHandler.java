/*
 * Main-thread handler that draws a loaded stand into StandDescriptionFragment's views. On message
 * 1 it reads fragment.stand. For each part that is present, it builds the text, mostly HTML with
 * <br /> separators, sets it and makes the view visible; missing parts keep their views as the
 * layout left them. Last, it swaps the progress bar for the scroll view, whether or not a stand
 * was loaded.
 */
package pl.bramevex.myconf.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.speaker.model.Speaker;
import pl.bramevex.myconf.contact.model.AdditionalInfo;
import pl.bramevex.myconf.contact.model.ContactInfo;

class StandDescriptionHandler extends Handler
{
    final StandDescriptionFragment fragment;

    StandDescriptionHandler(StandDescriptionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Other message codes are ignored.
        if(msg.what == 1)
        {
            if (fragment.stand != null)
            {
                fragment.nameContainer.setVisibility(View.VISIBLE);
                if(fragment.stand.getName() != null)
                {
                    // A prefix such as Hall A puts "Hall A: " before the name; a null or empty
                    // prefix adds nothing.
                    String title = fragment.stand.getNamePrefix();
                    if(title != null && title.length() > 0)
                    {
                        title = title + ": ";
                    }else
                    {
                        title = "";
                    }
                    fragment. nameView.setText(title + fragment.stand.getName());
                    fragment.nameView.setVisibility(View.VISIBLE);
                }

                // Blank descriptions leave the view untouched; non-blank ones are shown as HTML.
                if(!StandDescriptionFragment.isBlank(fragment.stand.getDescription()))
                {
                    fragment.descriptionView.setText(Html.fromHtml(fragment.stand.getDescription()));
                    fragment.descriptionView.setVisibility(View.VISIBLE);
                }
                if(fragment.stand.getAdditionalInfo() != null)
                {
                    String bigInfo = "<b>Additional info:</b><br />";

                    // Empty label, value or details text is skipped, and each non-empty one ends
                    // with a line break; a stand with label Booth and value 12 yields
                    // "<b>Additional info:</b><br />Booth<br />12".
                    for (AdditionalInfo addInfo : fragment.stand.getAdditionalInfo())
                    {
                        bigInfo = bigInfo + (addInfo.getLabel().length() > 0 ? addInfo.getLabel() + "<br />" : "");
                        bigInfo = bigInfo + (addInfo.getValue().length() > 0 ? addInfo.getValue() + "<br />" : "");
                        bigInfo = bigInfo + (addInfo.getDetails().length() > 0 ? addInfo.getDetails() + "<br />" : "");
                    }
                    // drop the trailing "<br />"
                    bigInfo = bigInfo.substring(0, bigInfo.length() - 6);
                    fragment.additionalInfoView.setText(Html.fromHtml(bigInfo));
                    fragment.additionalInfoView.setVisibility(View.VISIBLE);
                }

                if(fragment.stand.getPersons() != null)
                {
                    fragment.personsLabelView.setVisibility(View.VISIBLE);
                    String persons = "";
                    for(Speaker speaker: fragment.stand.getPersons())
                    {
                        String name = speaker.getFirstName()+" "+ speaker.getLastName();
                        // A name that trims to nothing is skipped, so a speaker with blank first
                        // and last names adds no stray comma; two speakers give "Ann Lee, Bo Chan"
                        // once the trailing ", " is cut below.
                        persons = persons + (name.trim().length() > 0 ? name +", " : "");
                    }
                    if(persons.endsWith(", "))
                    {
                        persons = persons.substring(0, persons.length() - 2);
                    }
                    fragment.personsValueView.setText(Html.fromHtml(persons));
                    fragment.personsValueView.setVisibility(View.VISIBLE);
                }

                ContactInfo info = fragment.stand.getContact();
                if(info != null)
                {
                    fragment.contactLabelView.setVisibility(View.VISIBLE);
                    String nameContact = info.getFirstName() +" " + info.getLastName();
                    String contactInfo = "";
                    // Name, company and phone each get a line only when non-empty; the email
                    // closes the text, with no break after it.
                    contactInfo = contactInfo + (nameContact.trim().length() > 0 ? nameContact+"<br />" : "");
                    contactInfo = contactInfo + (info.getCompany().length() > 0 ? info.getCompany()+"<br />" : "");
                    contactInfo = contactInfo + (info.getPhone().length() > 0 ? info.getPhone()+"<br />" : "");
                    contactInfo = contactInfo + info.getEmail();
                    fragment.contactValueView.setText(Html.fromHtml(contactInfo));
                    fragment.contactValueView.setVisibility(View.VISIBLE);
                }

                // The logo view is shown only when a drawable could be loaded from the stand's
                // logo path.
                Drawable drawable = ImageLoader.loadDrawable(fragment.stand.getLogoPath(), fragment.getActivity());
                if(drawable != null)
                {
                    fragment.logoView.setImageDrawable(drawable);
                    fragment.logoView.setVisibility(View.VISIBLE);
                }
            }
            // Also runs when stand is null, so the progress bar is hidden in that case too.
            fragment.progressBar.setVisibility(View.GONE);
            fragment.scrollView.setVisibility(View.VISIBLE);
        }
    }
}
