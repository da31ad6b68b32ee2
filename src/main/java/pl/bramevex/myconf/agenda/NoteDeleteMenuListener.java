/*
 * Handles the note editor's delete menu item by asking for confirmation. Only the yes button
 * deletes, through NoteDeleteClickListener; the no button has a null listener and just dismisses
 * the dialog.
 */
package pl.bramevex.myconf.agenda;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;

import pl.bramevex.icu2019.R;

class NoteDeleteMenuListener implements MenuItem.OnMenuItemClickListener {

	final NoteEditFragment fragment;
	
	NoteDeleteMenuListener(NoteEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

		if ((fragment.getActivity() == null) || (fragment.getActivity().isFinishing())) {
			// The click counts as handled even when no dialog is shown because the activity is
			// gone or finishing.
			return true;
		}

		DialogInterface.OnClickListener dialogListener = new NoteDeleteClickListener(this);

		new AlertDialog.Builder(fragment.getActivity())
			.setTitle(fragment.getActivity().getString(R.string.notes_delete_note))
			.setMessage(fragment.getString(R.string.notes_are_you_sure))
			.setPositiveButton(android.R.string.yes, dialogListener)
			.setNegativeButton(android.R.string.no, null).show();

		return true;
	}
	
}
