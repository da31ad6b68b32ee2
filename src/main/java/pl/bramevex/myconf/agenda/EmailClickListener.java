/*
 * Reacts to a tap on a business card's email control. A card with one address opens a mail
 * composer at once, and a card with several shows a dialog whose choice is handled by
 * EmailChooserClickListener. When no app can handle the mailto intent, a short toast is shown
 * instead.
 */
package pl.bramevex.myconf.agenda;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.gson.model.bcards.BusinessCard;

class EmailClickListener implements View.OnClickListener {
	
	final BcardsFragment.BcardAdapter owner;	
	final BusinessCard card;
	
	EmailClickListener(BcardsFragment.BcardAdapter owner, BusinessCard card) {
		super();
		this.owner = owner;
		this.card = card;
	}
	
	@Override
	public void onClick(View v) {
		
		if (card.hasEmailsListOnly1Element()) {				
			String emailAddress = card.getEmails().get(0);
			// A null or empty single address does nothing, so no composer opens with a blank
			// recipient.
			if (emailAddress != null && !emailAddress.isEmpty()) {
				try {
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(String.format("mailto:%s", emailAddress)));
					owner.fragment.startActivity(intent);				
				} catch (ActivityNotFoundException e) {
					Toast.makeText(owner.fragment.getContext(), R.string.no_activity_exception, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (card.hasEmailsListMoreThan1Element()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(owner.fragment.getContext());
			
			alert.setTitle(owner.fragment.getActivity().getString(R.string.bcard_choose_email_address));
			
			String[] emailAddresses = card.getEmails().toArray(new String[card.getEmails().size()]);
					
			// The dialog is built and shown only when there is at least one address to list.
			if (emailAddresses.length > 0) {
				alert.setItems(emailAddresses, new EmailChooserClickListener(this, emailAddresses));
			    alert.create().show();
			}			
		}
	}
}
