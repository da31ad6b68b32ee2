/*
 * Shows the user's notes for the current congress as a list. On start, an AsyncTask loads the
 * notes from NotesRepository in the background and fills each session or event note's label with a
 * title read from the congress database under that database's read lock. It then sorts the notes
 * and swaps the progress bar for the list or the empty view. The notes field is shared by the task
 * and the adapter, which reads its count and rows from it. Tapping a row hands its note to
 * NoteClickListener.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.common.AppUtils.TimeAgo;
import pl.bramevex.myconf.model2.DataQueries;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.gson.model.notes.Note;
import pl.bramevex.myconf.update.DatabaseLocks;
import pl.bramevex.myconf.notes.NotesRepository;

public class NotesListFragment extends CongressFragment {
    private ListView listView;

    /**
     * Set by the loading task on both the background and UI threads and read by the adapter; it is
     * null before the first load and after a load that found no activity.
     */
    private java.util.List<Note> notes;
    private NoteAdapter adapter;
    private ProgressBar progressBar;

    /**
     * Shown in place of the list when a load yields null or no notes.
     */
    private TextView emptyView;

    public NotesListFragment() {
        // Retaining the instance keeps the notes across activity recreation, since onCreate then
        // runs only once.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.notes_list, container, false);
        listView = (ListView) view.findViewById(R.id.note_list);
        // Made with each view, so a retained instance inflates rows with the current activity.
        adapter = new NoteAdapter(getActivity());
        listView.setAdapter(adapter);
        // The progress bar, list and empty view are switched together by NotesLoadTask, so exactly
        // one of them is visible after a load.
        progressBar = (ProgressBar) view.findViewById(R.id.note_particular_progress_large);
        emptyView = (TextView) view.findViewById(R.id.note_empty_list);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Notes are reloaded on every start unless isLoaded() returns true.
        if (!isLoaded()) {
            new NotesLoadTask().execute(new Void[0]);
        }
    }

    /**
     * Holds a row's three text views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    static class NoteViewHolder {

        TextView contentView;

        TextView timestampView;

        TextView titleView;

        NoteViewHolder() {
        }
    }

    /**
     * Reads the fragment's notes field directly and keeps no copy, so notifyDataSetChanged after
     * the field is reassigned is enough to refresh the rows.
     */
    class NoteAdapter extends BaseAdapter {
        final NotesListFragment notesFragment;
        private LayoutInflater inflater;

        public NoteAdapter(Context context) {
            // Exposed so NoteClickListener can start activities through the fragment.
            this.notesFragment = NotesListFragment.this;
            inflater = LayoutInflater.from(context);
        }

        @Override // android.widget.Adapter
        public int getCount() {
            if (NotesListFragment.this.notes != null) {
                return NotesListFragment.this.notes.size();
            }
            return 0;
        }

        @Override // android.widget.Adapter
        public Object getItem(int i) {
            // Returns the position itself rather than the note, since rows read their note
            // straight from the list.
            return Integer.valueOf(i);
        }

        @Override // android.widget.Adapter
        public long getItemId(int i) {
            return i;
        }

        @Override // android.widget.Adapter
        public View getView(final int i, View view, ViewGroup viewGroup) {
            NoteViewHolder viewHolder;
            // A null view means there is no row to recycle, so one is inflated and its holder
            // stored as its tag; otherwise the stored holder is reused.
            if (view == null) {
                view = this.inflater.inflate(R.layout.note, viewGroup, false);
                viewHolder = new NoteViewHolder();
                viewHolder.contentView = (TextView) view.findViewById(R.id.note_content);
                viewHolder.timestampView = (TextView) view.findViewById(R.id.note_timestamp);
                viewHolder.titleView = (TextView) view.findViewById(R.id.note_title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (NoteViewHolder) view.getTag();
            }
            viewHolder.contentView.setMaxLines(3);
            Note note = NotesListFragment.this.notes.get(i);
            // For a null entry the row's texts are left as they were.
            if (note != null) {
                TimeAgo timeAgo = new TimeAgo(new Date(note.getTimestamp()));
                viewHolder.timestampView.setText(timeAgo.toString());
                // The title is the localized prefix, a space, then the note's label, so prefix P
                // and label L give "P L".
                viewHolder.titleView.setText(String.format("%s %s", NotesListFragment.this.getString(R.string.notes_note_for), note.getLabel()));
                // Empty content clears the text and hides the preview, so a recycled row cannot
                // show an earlier note's content.
                if (note.getContent() != null && !note.getContent().isEmpty()) {
                    viewHolder.contentView.setText(note.getContent());
                    viewHolder.contentView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.contentView.setText("");
                    viewHolder.contentView.setVisibility(View.GONE);
                }
            }
            // A fresh listener is set on every bind, so a recycled row opens the note now shown at
            // its position.
            view.setOnClickListener(new NoteClickListener(this, note));
            return view;
        }
    }

    // Loads the notes and fills in their labels from the congress database
    private class NotesLoadTask extends AsyncTask<Void, Void, List<Note>> {
        @Override
        protected List<Note> doInBackground(Void... voids) {
            FragmentActivity activity = NotesListFragment.this.getActivity();
            // The fragment may be detached by the time the task runs; returning null makes
            // onPostExecute show the empty view.
            if (activity == null) {
                return null;
            }
            NotesListFragment.this.congress.getSequence();
            NotesListFragment.this.congress.getCongress().getTitle();
            // Takes the lock registered for this congress's database name, the same kind of lock
            // StandDataLoader uses, so the reads wait while that lock's write side is held.
            ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(NotesListFragment.this.congress.getCongress().getDatabaseName()).readLock();
            // The read lock covers every database read. The helper is closed before the lock is
            // released, even when a read throws.
            readLock.lock();
            DatabaseHelper dbHelper = null;
            try {
                dbHelper = DatabaseHelper.getInstance(activity, NotesListFragment.this.congress.getCongress().getDatabaseName());
                SQLiteDatabase database = dbHelper.getDatabase();
                // The notes come from NotesRepository; the database opened above is used only to
                // look up labels.
                NotesListFragment.this.notes = new NotesRepository().loadNotes(activity, NotesListFragment.this.congress);
                if (NotesListFragment.this.notes != null && !NotesListFragment.this.notes.isEmpty()) {
                    for (Note note : NotesListFragment.this.notes) {
                        // Only session and event notes get a label from the database; notes of any
                        // other type keep their existing label.
                        if (note.getType().equals("session")) {
                            note.setLabel(DataQueries.getSession(activity, note.getId(), database).getTitle());
                            continue;
                        }
                        if (note.getType().equals("event")) {
                            note.setLabel(DataQueries.getEventInfo(activity, note.getId(), database).getTitle());
                        }
                    }
                    // Sorts with Note's natural ordering, its compareTo.
                    Collections.sort(NotesListFragment.this.notes);
                }
            } finally {
                if (dbHelper != null)
                    dbHelper.close();
                readLock.unlock();
            }
            // Returns the field it just set, so onPostExecute stores the same list again.
            return NotesListFragment.this.notes;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before loading starts, hiding the list and the empty view
            // behind the progress bar.
            NotesListFragment.this.emptyView.setVisibility(View.GONE);
            NotesListFragment.this.listView.setVisibility(View.GONE);
            NotesListFragment.this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<Note> list) {
            // Stores the result on the UI thread; the null returned for a missing activity also
            // arrives here.
            NotesListFragment.this.notes = list;
            // Null and empty results both lead to the empty view.
            if (NotesListFragment.this.notes != null && NotesListFragment.this.notes.size() != 0) {
                NotesListFragment.this.adapter.notifyDataSetChanged();
                NotesListFragment.this.emptyView.setVisibility(View.GONE);
                NotesListFragment.this.progressBar.setVisibility(View.GONE);
                NotesListFragment.this.listView.setVisibility(View.VISIBLE);
            } else {
                NotesListFragment.this.progressBar.setVisibility(View.GONE);
                NotesListFragment.this.listView.setVisibility(View.GONE);
                NotesListFragment.this.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
