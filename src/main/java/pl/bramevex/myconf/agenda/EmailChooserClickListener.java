/*
 * Handles a tap in the address-choice dialog that EmailClickListener builds for cards with several
 * emails. It opens a mail composer for the chosen address through the fragment reached via
 * owner.owner.
 */
package pl.bramevex.myconf.agenda;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import pl.bramevex.icu2019.R;

class EmailChooserClickListener implements DialogInterface.OnClickListener {
	final EmailClickListener owner;
	final String[] emailAddresses;
	
	EmailChooserClickListener(EmailClickListener owner, String[] emailAddresses) {
		this.owner = owner;
		this.emailAddresses = emailAddresses;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		try {

			// arg1 is the tapped row index, and it matches emailAddresses because the same array
			// was passed to setItems.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(String.format("mailto:%s", emailAddresses[arg1])));
			owner.owner.fragment.startActivity(intent);				
		} catch (ActivityNotFoundException e) {
			Toast.makeText(owner.owner.fragment.getContext(), R.string.no_activity_exception, Toast.LENGTH_SHORT).show();
		}
	}
}
