/*
 * Lists the push messages stored under the congress's sequence number. Each row shows a formatted
 * timestamp, a title, the message text, and a screen name and avatar taken from the congress icon
 * cache. InboxLoadTask reads the icon cache and the messages in the background under the congress
 * database's read lock; onPostExecute then switches between the progress, list and empty views.
 * The dataLoaded flag limits the automatic load to the first onActivityCreated. onViewCreated uses
 * the same flag to restore the right visibility when the view is rebuilt with messages already in
 * memory.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.AppUtils;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.gson.model.push.BasePushMessage;
import pl.bramevex.myconf.gson.model.push.DetailedPushMessage;
import pl.bramevex.myconf.drawer.IconCache;
import pl.bramevex.myconf.icons.data.IconCacheFactory;
import pl.bramevex.myconf.push.store.MessageStore;
import pl.bramevex.myconf.update.DatabaseLocks;

public class InboxFragment extends CongressFragment
{
    /**
     * The adapter used for the list of messages.
     */
    private InboxAdapter adapter;
    /**
     * Written in doInBackground on the background thread and again in onPostExecute on the UI
     * thread, and read by the adapter; null until the first load finishes.
     */
    private List<DetailedPushMessage> messages;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Supplies the screen name and avatar for every row; while null, rows skip setting both.
     */
    private IconCache profile;
    /**
     * Set after the first onActivityCreated whether or not a load started. It is not saved in the
     * bundle, so it lasts only as long as this fragment instance.
     */
    private boolean dataLoaded = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // isLoaded is also checked, so no task starts when CongressFragment already reports its
        // data as loaded.
        if (!dataLoaded && !isLoaded())
        {
            new InboxLoadTask().execute();
        }

        dataLoaded = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        adapter = new InboxAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.inbox_list, container, false);
        listView = view.findViewById(R.id.pnotlist);
        listView.setAdapter(adapter);
        progressBar = view.findViewById(R.id.pnot_particular_progress_large);
        emptyView = view.findViewById(R.id.pnotempty);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Only acts on a rebuilt view. On first creation dataLoaded is still false because
        // onActivityCreated runs after onViewCreated, and the load task then sets visibility
        // itself.
        if (dataLoaded && messages != null && messages.size() > 0)
        {
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        else if(dataLoaded && (messages == null || messages.size() == 0))
        {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private class InboxAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public InboxAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // A null list before the first load gives zero rows.
            return messages != null ? messages.size() : 0;
        }

        @Override
        public Object getItem(int index)
        {
            // Returns the position rather than a message; row data comes from indexing messages.
            return index;
        }

        @Override
        public long getItemId(int index)
        {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent)
        {
            InboxViewHolder viewHolder;
            // A null view means a new row is inflated and its holder stored as the tag; a recycled
            // row reuses its holder, and the fields below are rewritten.
            if (view == null)
            {
                view = inflater.inflate(R.layout.inbox_message, parent, false);
                viewHolder = new InboxViewHolder();
                viewHolder.text = view.findViewById(R.id.inbox_text);
                viewHolder.avatar = view.findViewById(R.id.inbox_avatar);
                viewHolder.timestamp = view.findViewById(R.id.inbox_timestamp);
                viewHolder.title = view.findViewById(R.id.inbox_title);
                viewHolder.screenName = view.findViewById(R.id.inbox_screenname);
                view.setTag(viewHolder);
            }
            else
            {
                viewHolder = (InboxViewHolder) view.getTag();
            }

            BasePushMessage message = messages.get(index);
            if (message != null)
            {
                if (message.getTimestamp() != null)
                {
                    // The timestamp is taken by Date as milliseconds since the epoch and formatted
                    // by AppUtils.TimeAgo; a null timestamp clears the field.
                    Date date = new Date(message.getTimestamp());
                    AppUtils.TimeAgo timeAgo = new AppUtils.TimeAgo(date);
                    viewHolder.timestamp.setText(timeAgo.toString());
                }
                else
                {
                    viewHolder.timestamp.setText("");
                }

                // A null or empty title falls back to the generic organiser-message string.
                viewHolder.title.setText(
                        message.getTitle() != null && message.getTitle().length() > 0 ?
                                message.getTitle() :
                                parent.getContext().getString(R.string.inbox_message_from_organiser));
                // The body view is hidden, not just emptied, when there is no text, so the row
                // collapses.
                if (message.getMessage() != null && !message.getMessage().isEmpty())
                {
                    viewHolder.text.setText(message.getMessage());
                    viewHolder.text.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.text.setText("");
                    viewHolder.text.setVisibility(View.GONE);
                }

            }


            // The same profile is applied to every row. An empty title leaves the screen name
            // unchanged, while a missing icon falls back to the bundled logo drawable.
            if (profile != null)
            {
                if (profile.getTitle() != null && profile.getTitle().length() > 0)
                {
                    viewHolder.screenName.setText(profile.getTitle());
                }

                if (profile.getIcon() != null)
                {
                    viewHolder.avatar.setImageDrawable(profile.getIcon());
                }
                else
                {
                    viewHolder.avatar.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.c4me_logo_2_200_200));
                }
            }

            return view;
        }
    }

    static class InboxViewHolder
    {
        TextView text;
        ImageView avatar;
        TextView title;
        TextView screenName;
        TextView timestamp;
    }

    /**
     * Loads the profile and messages on a background thread and shows them on the UI thread; a
     * detached fragment yields null, which onPostExecute shows as the empty view.
     */
    private class InboxLoadTask extends AsyncTask<Void, Void, List<DetailedPushMessage>>
    {
        @Override
        protected List<DetailedPushMessage> doInBackground(Void... voids)
        {
            FragmentActivity activity;

            if ((activity = getActivity()) == null)
            {
                return null;
            }

            // Messages are looked up by the congress sequence number, while the icon cache is
            // keyed by the congress id.
            int userId = congress.getSequence();
            int congressId = congress.getCongress().getId();

            // The read lock is held until after the helper is closed, so a writer holding the
            // write lock waits until the profile and messages have been read.
            ReentrantReadWriteLock readWriteLock = DatabaseLocks.getLock(congress.getCongress().getDbName());
            ReentrantReadWriteLock.ReadLock readLock = readWriteLock.readLock();
            readLock.lock();

            DatabaseHelper helper = DatabaseHelper.getInstance(activity, congress.getCongress().getDbName());
            SQLiteDatabase db = helper.getDatabase();
            profile = IconCacheFactory.create(activity, congressId, db);
            messages = MessageStore.getMessages(activity, userId);

            helper.close();
            readLock.unlock();

            return messages;
        }

        @Override
        protected void onPreExecute()
        {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<DetailedPushMessage> objects)
        {
            messages = objects;

            if (messages == null || messages.size() == 0)
            {
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }
}
