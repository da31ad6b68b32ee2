/*
 * Starts a scan on the owning BcardsFragment when the attached view is tapped.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;

class StartScanClickListener implements View.OnClickListener {
	final BcardsFragment owner;
	
	StartScanClickListener(BcardsFragment owner) {
		this.owner = owner;
	}
	
    @Override
    public void onClick(View arg0) {
         owner.startScan();
    }
}
