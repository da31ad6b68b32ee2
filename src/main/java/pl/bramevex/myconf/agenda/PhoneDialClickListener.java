/*
 * Handles a tap in the number-choice dialog built by PhoneClickListener. It opens the dialer with
 * the chosen number through the fragment reached via owner.owner.
 */
package pl.bramevex.myconf.agenda;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import pl.bramevex.icu2019.R;

class PhoneDialClickListener implements DialogInterface.OnClickListener {
	final PhoneClickListener owner;
	final String[] phoneNumbers;
	
	PhoneDialClickListener(PhoneClickListener owner, String[] phoneNumbers) {
		this.owner = owner;
		this.phoneNumbers = phoneNumbers;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		try {
			// arg1 is the tapped row index, and it matches phoneNumbers because the same array was
			// given to setItems.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumbers[arg1], null));
			owner.owner.fragment.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(owner.owner.fragment.getContext(), R.string.no_activity_exception, Toast.LENGTH_SHORT).show();
		}
	}
}
