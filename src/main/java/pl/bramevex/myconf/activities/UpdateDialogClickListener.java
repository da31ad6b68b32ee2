/*
 * Handles the update button of the new-version dialog: it sets RESULT_OK and tries to open the app
 * store. If no activity can handle that it shows a short toast, and it finishes the dialog in
 * either case.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.AppUtils;

class UpdateDialogClickListener implements View.OnClickListener {
	
	final NewAppVerQuestionDialog dialog;

	UpdateDialogClickListener(NewAppVerQuestionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.setResult(Activity.RESULT_OK);
		try {
			AppUtils.openAppStore(dialog);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(
					dialog.getApplicationContext(),
					dialog.getString(R.string.no_activity_exception),
					Toast.LENGTH_SHORT).show();
		}
		dialog.finish();
	}
}
