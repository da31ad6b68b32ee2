/*
 * Handles the cancel button of the same dialog: if the remember box is ticked it stores the string
 * resource two as the agenda key, then finishes with RESULT_CANCELED without adding any event.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.view.View;

import pl.bramevex.icu2019.R;

class CalendarDialogCancelListener implements android.view.View.OnClickListener {
	
	final AddToCalendarQuestionDialog dialog;

	CalendarDialogCancelListener(AddToCalendarQuestionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.rememberChoiceBox.isChecked()) {
			Preferences.saveMyAgendaKey(dialog.getApplicationContext(),
					dialog.getString(R.string.two));
		}
		dialog.setResult(Activity.RESULT_CANCELED);
		dialog.finish();
	}
}
