/*
 * Runs when deletion is confirmed: it clears the editor, deletes the stored note via NoteFetcher,
 * empties the held note's content and leaves the screen with a back press.
 */
package pl.bramevex.myconf.agenda;

import android.content.DialogInterface;

import pl.bramevex.myconf.notes.NoteFetcher;

class NoteDeleteClickListener implements DialogInterface.OnClickListener {

	final NoteDeleteMenuListener owner;
	
	NoteDeleteClickListener(NoteDeleteMenuListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.fragment.editText.setText("");
		new NoteFetcher().deleteNote(owner.fragment.getContext(), owner.fragment.congress, owner.fragment.note);
		owner.fragment.note.setContent("");
		
		// There is no back press for a detached or finishing activity.
		if ((owner.fragment.getActivity() != null) && (!owner.fragment.getActivity().isFinishing())) {
			owner.fragment.getActivity().onBackPressed();
		}
	}

}
