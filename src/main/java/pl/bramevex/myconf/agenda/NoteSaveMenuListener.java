/*
 * Saves the note editor's text when the save menu item is tapped, then shows a toast and leaves
 * the screen with a back press.
 */
package pl.bramevex.myconf.agenda;

import android.view.MenuItem;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.notes.NoteFetcher;

class NoteSaveMenuListener implements MenuItem.OnMenuItemClickListener {
	
	final NoteEditFragment fragment;
	
	NoteSaveMenuListener(NoteEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

		String newText = fragment.editText.getText().toString();
		
		/* Return if text is unchanged */
		if (fragment.note == null || newText.equals(fragment.note.getContent())) {
			// false signals that nothing was saved: there is no note, or the text equals the
			// stored content.
			return false;
		}

		/* Return if there was no text before and now */
		if ((fragment.note.getContent() == null || fragment.note.getContent().isEmpty())
				&& newText.isEmpty()) {
			return false;
		}
		
		fragment.note.setContent(fragment.editText.getText().toString());
		new NoteFetcher().saveNote(fragment.getContext(), fragment.congress, fragment.note);

		Toast.makeText(fragment.getContext(), R.string.note_saved, Toast.LENGTH_SHORT).show();

		if ((fragment.getActivity() != null) && (!fragment.getActivity().isFinishing())) {
			fragment.getActivity().onBackPressed();
		}

		return true;
	}
	
}
