/*
 * Fills the congress description screen when a message with what code 1 arrives. It reads the
 * congress info held by the owning view and writes the name, dates, contact, notes and logo into
 * that view's widgets. Each widget is made visible only when its data is present. The handler
 * keeps a reference to the view and reads its fields directly, so congressInfo must be set before
 * the message is sent. At the end the progress bar is hidden and the scroll view shown, so a null
 * congressInfo still ends the loading state, leaving an empty screen.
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
import pl.bramevex.myconf.notes.CongressNote;

class DescriptionUpdateHandler extends Handler {

    final CongressDescriptionListView view;

    DescriptionUpdateHandler(CongressDescriptionListView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what code are ignored.
        if (msg.what == 1) {
            if (view.congressInfo != null) {
                if (view.congressInfo.getName() != null) {
                    view.nameView.setText(view.congressInfo.getName());
                    view.nameView.setVisibility(View.VISIBLE);
                }

                if (view.congressInfo.getStartDate() != null
                        || view.congressInfo.getEndDate() != null) {
                    // only the date part before the first space is shown (all of a date without one)
                    String start = view.congressInfo.getStartDate();
                    if(start != null) {
                        start = start.split(" ")[0];
                    }
                    String end = view.congressInfo.getEndDate();
                    if(end != null) {
                        end = end.split(" ")[0];
                    }
                    // Example: start "X 09:00" and end "Y 18:00" give "Date: X - Y". With only an
                    // end date the text reads "Date:  - Y", and with only a start it has no dash.
                    String dates = "<b>Date: </b>" + (start != null ? start : "")
                            + (end != null ? " - " + end
                            : "");
                    view.dateView.setText(Html.fromHtml(dates));
                    view.dateView.setVisibility(View.VISIBLE);
                }
                ContactInfo cInfo = view.congressInfo.getContact();
                if (cInfo != null) {
                    String contactsString = "<b>Contact:</b>" + "<br />";
                    // Concatenation always yields a string, so only an empty or whitespace-only
                    // result is skipped. A missing name part appears as the text "null".
                    String person = cInfo.getFirstName() + " "
                            + cInfo.getLastName();
                    if (person != null
                            && person.trim().length() > 0) {
                        contactsString += person + "<br />";
                    }
                    String ph = cInfo.getPhone();
                    if (ph != null
                            && ph.length() > 0) {
                        contactsString += ph + "<br />";
                    }
                    ph = cInfo.getEmail();
                    if (ph != null
                            && ph.length() > 0) {
                        contactsString += ph + "<br />";
                    }
                    // The address is appended last, with no line break after it.
                    ph = cInfo.getAddress();
                    contactsString += ph;
                    view.contactPersonView.setText(Html.fromHtml(contactsString));
                    view.contactPersonView.setVisibility(View.VISIBLE);
                }
                ArrayList<CongressNote> noteList = view.congressInfo.getNotes();
                if (noteList != null) {
                    String noteString = "";
                    for (CongressNote note : noteList) {
                        String s = note.getTitle();
                        if (s != null
                                && s.length() > 0) {
                            noteString += s + "<br />";
                        }
                        s = note.getText();
                        if (s != null
                                && s.length() > 0) {
                            noteString += s + "<br />";
                        }
                    }
                    // The auto-link mask is set before the text, so web addresses in the note text
                    // become clickable.
                    view.infoView.setAutoLinkMask(Linkify.WEB_URLS);
                    view.infoView.setText(Html.fromHtml(noteString));
                    view.infoView.setVisibility(View.VISIBLE);
                }
                // The logo is loaded synchronously inside handleMessage. A null drawable leaves
                // the logo view as it was.
                Drawable drawable = ImageLoader.loadDrawable(
                        view.congressInfo.getLogo(), view.getApplicationContext());
                if (drawable != null) {
                    view.logoView.setImageDrawable(drawable);
                    view.logoView.setVisibility(View.VISIBLE);
                }
            }

            // This runs for every code-1 message, even when congressInfo is null.
            view.progressBar.setVisibility(View.GONE);
            view.scrollView.setVisibility(View.VISIBLE);
        }
    }
}
