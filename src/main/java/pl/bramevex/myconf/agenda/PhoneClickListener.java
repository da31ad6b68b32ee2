/*
 * Reacts to a tap on a business card's phone control. A card with several numbers shows a choice
 * dialog handled by PhoneDialClickListener, and a card with one number opens the dialer with that
 * number filled in. When no app handles the dial intent, a short toast appears.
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

class PhoneClickListener implements View.OnClickListener {
	final BcardsFragment.BcardAdapter owner;	
	final BusinessCard card;
	
	PhoneClickListener(BcardsFragment.BcardAdapter owner, BusinessCard card) {
		super();
		this.owner = owner;
		this.card = card;
	}
	
	@Override
	public void onClick(View v) {
		
		if (card.hasPhonesListMoreThan1Element()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(owner.fragment.getContext());
			
			alert.setTitle(owner.fragment.getActivity().getString(R.string.bcard_choose_phone));
			
			String[] phoneNumbers = card.getPhoneNumbers().toArray(new String[card.getPhoneNumbers().size()]);
					
			// The dialog is shown only when there is at least one number to list.
			if (phoneNumbers.length > 0) {
				alert.setItems(phoneNumbers, new PhoneDialClickListener(this, phoneNumbers));
			    alert.create().show();
			}			
		} else if (card.hasPhonesListOnly1Element()) {
			String phoneNumber= card.getPhoneNumbers().get(0);
			// A null or empty single number does nothing.
			if (phoneNumber != null && phoneNumber.length() > 0) {
				try {
					// ACTION_DIAL only fills in the dialer and does not place the call.
					// Uri.fromParts puts the number into a tel URI as its encoded scheme-specific
					// part.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
					owner.fragment.startActivity(intent);				
				} catch (ActivityNotFoundException e) {
					Toast.makeText(owner.fragment.getContext(), R.string.no_activity_exception, Toast.LENGTH_SHORT).show();
				}
			}
		}		
	}
}
