/*
 * Handles the confirm button of the add-to-calendar dialog. If asked, it remembers the choice,
 * then parses the dialog's start and end date strings with its date format into epoch
 * milliseconds. It adds the event through CalendarHelper and closes the dialog with RESULT_OK.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.view.View;

import java.text.ParseException;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.planner.data.CalendarHelper;

class AddToCalendarClickListener implements View.OnClickListener {

	final AddToCalendarQuestionDialog dialog;

	AddToCalendarClickListener(AddToCalendarQuestionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The remembered value here is the string resource one; the cancel listener stores
		// resource two instead.
		if (dialog.rememberChoiceBox.isChecked()) {
			Preferences.saveMyAgendaKey(dialog.getApplicationContext(),
					dialog.getString(R.string.one));
		}

		Long sT = null;
		Long eT = null;
		try {
			sT = dialog.dateFormat.parse(dialog.startDate).getTime();
			eT = dialog.dateFormat.parse(dialog.endDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		CalendarHelper.addEvent(dialog.title, dialog.location, sT, eT,
				dialog);
		dialog.setResult(Activity.RESULT_OK);
		dialog.finish();
	}
}
