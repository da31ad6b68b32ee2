/*
 * Shares the note open in a NoteEditFragment as plain text through an ACTION_SEND intent, reading
 * the fragment's note and editor fields directly.
 */
package pl.bramevex.myconf.agenda;

import android.content.Intent;
import android.view.MenuItem;

class ShareMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final NoteEditFragment noteFragment;

    ShareMenuItemListener(NoteEditFragment noteFragment) {
        this.noteFragment = noteFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String text = noteFragment.editText.getText().toString();
        // Returns false without sharing when the note has not loaded, or when both the stored
        // content and the typed text are empty. Typed text is shared even if it has not been saved
        // yet.
        if (noteFragment.note == null || (noteFragment.note.getContent() == null || noteFragment.note.getContent().isEmpty()) && text.isEmpty()) {
            return false;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TITLE, noteFragment.note.getLabel());
        // The body is the label, a blank line, then the current contents of the edit box.
        sendIntent.putExtra(Intent.EXTRA_TEXT, noteFragment.note.getLabel() + "\n\n" + text);
        sendIntent.setType("text/plain");
        noteFragment.startActivity(sendIntent);
        return true;
    }
}
