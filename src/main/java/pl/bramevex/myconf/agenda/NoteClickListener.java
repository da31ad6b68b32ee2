/*
 * Opens one note from the notes list in NotesFragmentActivity. The note's own type and id go into
 * the intent, with fromDrawer false, so session and event notes arrive the same way the event
 * notes menu sends them.
 */
package pl.bramevex.myconf.agenda;

import android.content.Intent;
import android.view.View;

import pl.bramevex.myconf.activities.NotesFragmentActivity;
import pl.bramevex.myconf.gson.model.notes.Note;

class NoteClickListener implements View.OnClickListener {
    final Note note;
    final NotesListFragment.NoteAdapter adapter;

    NoteClickListener(NotesListFragment.NoteAdapter adapter, Note note) {
        this.adapter = adapter;
        this.note = note;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The fragment is reached through the adapter, since this listener holds no context of its
        // own.
        Intent intent = new Intent(adapter.notesFragment.getContext(), NotesFragmentActivity.class);
        intent.putExtra("type", note.getType());
        intent.putExtra("id", note.getId());
        intent.putExtra("fromDrawer", false);
        adapter.notesFragment.startActivity(intent);
    }
}
