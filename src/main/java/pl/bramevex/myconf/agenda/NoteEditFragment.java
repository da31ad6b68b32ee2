/*
 * Edits a plain-text note attached to a session or event, chosen by the type and id in the
 * arguments. While no note is held, a background task reads it under the congress database read
 * lock. When none is stored it creates an empty one, and it adds a label from the matching session
 * or event title before filling the editor. The note stays in a field, so a rebuilt view is
 * refilled from it, and saveNote writes changes back when the fragment stops. Save, delete and
 * share menu items go to listener classes that use this fragment's editor and note fields
 * directly.
 */
package pl.bramevex.myconf.agenda;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressFragment2;
import pl.bramevex.myconf.model2.BaseModel;
import pl.bramevex.myconf.model2.DataQueries;
import pl.bramevex.myconf.model2.EventInfo;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.gson.model.notes.Note;
import pl.bramevex.myconf.notes.NoteFetcher;
import pl.bramevex.myconf.update.DatabaseLocks;

public class NoteEditFragment extends CongressFragment2 {

    EditText editText;
    private String noteType;
    private int noteId;
    Note note;

    public NoteEditFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until the task has finished, note is null and both saving and sharing do nothing; once
        // set, it is reused instead of reading the database again.
        if (note == null) {
            new LoadNoteTask().execute();
        } else {
            editText.setText(note.getContent());
            // The cursor goes to the end of the text so typing continues after the existing
            // content.
            editText.setSelection(editText.getText().length());
            if (getActionBar() != null) {
                getActionBar().setTitle("Note for");
                getActionBar().setSubtitle(note.getLabel());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing keys leave noteType null and noteId 0; newInstance always sets both.
        if (args != null && !args.isEmpty()) {
            if (args.containsKey("type")) {
                noteType = args.getString("type");
            }
            if (args.containsKey("id")) {
                noteId = args.getInt("id");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.notes_menu, menu);
        menu.findItem(R.id.note_menu_save).setOnMenuItemClickListener(new NoteSaveMenuListener(this));
        menu.findItem(R.id.note_menu_delete).setOnMenuItemClickListener(new NoteDeleteMenuListener(this));
        menu.findItem(R.id.note_menu_share).setOnMenuItemClickListener(new ShareMenuItemListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.note_edit_fragment, container, false);
        editText = (EditText) layout.findViewById(R.id.note_edittext);
        return layout;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on stop keeps edits made when the user leaves the screen without pressing save.
        saveNote();
    }

    public void saveNote() {
        String text = editText.getText().toString();
        // Nothing is written before the note has loaded or when the text equals the stored
        // content.
        if (note == null || text.equals(note.getContent())) {
            return;
        }
        // Stored content of null and an empty box differ under equals, so this check keeps that
        // pair from writing an empty note; clearing "abc" to "" still saves.
        if ((note.getContent() == null || note.getContent().isEmpty()) && text.isEmpty()) {
            return;
        }
        note.setContent(text);
        new NoteFetcher().save(getContext(), congress, note);
        Toast.makeText(getContext(), R.string.note_saved, Toast.LENGTH_SHORT).show();
    }


    public static NoteEditFragment newInstance(String type, int id) {
        // A null type and an id of 0 are both rejected. setHasOptionsMenu is needed for
        // onCreateOptionsMenu to be called.
        if (type == null || id == 0) {
            throw new IllegalStateException("Can't create a note for null");
        }
        NoteEditFragment f = new NoteEditFragment();
        f.setHasOptionsMenu(true);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("id", id);
        f.setArguments(bundle);
        return f;
    }

    private class LoadNoteTask extends AsyncTask<Void, Void, Note> {

        @Override
        protected Note doInBackground(Void... params) {
            FragmentActivity host = getActivity();
            // A detached fragment yields null, which onPostExecute stores as not loaded.
            if (host == null) {
                return null;
            }
            // The congress's read lock is taken before the database is opened and released only
            // after it is closed, even when a read throws.
            ReentrantReadWriteLock.ReadLock lock = DatabaseLocks.getLock(congress.getCongress().getKey()).readLock();
            lock.lock();
            DatabaseHelper dbHelper = null;
            try {
                dbHelper = DatabaseHelper.getInstance(host,
                        congress.getCongress().getKey());
                SQLiteDatabase db = dbHelper.getDatabase();
                // A missing note becomes a new empty one, so the editor always has a note to save
                // into.
                Note note = new NoteFetcher().fetch(host, noteType, noteId, congress);
                if (note == null) {
                    note = new Note(noteType, noteId, "");
                }

                // Only the "session" and "event" types get a label set here; other types keep
                // whatever label the note came with.
                if (note.getType().equals("session")) {
                    BaseModel sess = DataQueries.getSession(host, note.getId(), db);
                    note.setLabel(sess.getTitle());
                } else if (note.getType().equals("event")) {
                    EventInfo event = DataQueries.getEventInfo(host, note.getId(), db);
                    note.setLabel(event.getTitle());
                }
                return note;
            } finally {
                if (dbHelper != null)
                    dbHelper.close();
                lock.unlock();
            }
        }

        @Override
        protected void onPostExecute(Note result) {
            // The result is stored even when null, leaving note null so save and share stay
            // inactive.
            note = result;
            if (note != null) {
                editText.setText(note.getContent());
                editText.setSelection(editText.getText().length());
                if (getActionBar() != null) {
                    getActionBar().setTitle("Note for");
                    getActionBar().setSubtitle(note.getLabel());
                }
            }
        }
    }
}
