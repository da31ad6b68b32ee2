/*
 * Shows the user's visited stands as an expandable list with one header per stand group. onResume
 * starts loadTask on a new thread, which reads every stand, keeps the visited ones and sends
 * freshly built lists as message 1. The handler swaps in those lists, expands every group and
 * shows either the list or the empty text. groups and children stay index-aligned: children.get(i)
 * holds the visited stands of groups.get(i).
 */
package pl.bramevex.myconf.agenda;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.exhibition.data.StandInfoLoader;
import pl.bramevex.myconf.exhibition.model.Stand;
import pl.bramevex.myconf.exhibition.model.StandGroup;
import pl.bramevex.myconf.update.DatabaseLocks;

/**
 * The stands the user has marked as visited, grouped like the stands list. Every onResume reloads
 * the list (StandCheckListener calls onResume after a check-in or check-out); a tap on a stand
 * opens its description through StandChildClickListener.
 */
public class VisitedStandsFragment extends CongressFragment {

    /**
     * Holds no data of its own: every call reads the fragment's current groups and children.
     * Swapping those lists and calling notifyDataSetChanged is therefore what refreshes it.
     */
    class VisitedStandsAdapter extends BaseExpandableListAdapter {
        private final LayoutInflater inflater;

        VisitedStandsAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public int getStandId(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition).getId();
        }

        public int getGroupKey(int groupPosition) {
            return groups.get(groupPosition).getId();
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
        }

        /**
         * Ids are mere positions, which shift between loads, hence hasStableIds returns false.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled convertView is reused as is, so every view set below is set again on each
            // call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.exhibition_stands_list_group_elem, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.exhibition_stands_conf_group_name))
                    .setText(groups.get(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.visited_stands_list_elem, parent, false);
            }
            Stand s = children.get(groupPosition).get(childPosition);
            TextView number = (TextView) convertView.findViewById(R.id.visited_stand_no);
            // Visibility is set in both branches because a recycled row may still carry the other
            // state from an earlier stand.
            if (s.getNumber() != null) {
                number.setText(s.getNumber());
                number.setVisibility(View.VISIBLE);
            } else {
                number.setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.visited_stand_name)).setText(s.getName());
            return convertView;
        }

        /**
         * Must be true for taps on a stand to reach StandChildClickListener.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /** The groups that hold at least one visited stand, and the visited stands of each. */
    ArrayList<StandGroup> groups = new ArrayList<StandGroup>();
    /**
     * The handler replaces both lists with new ones instead of changing them, so a running load
     * never alters lists the adapter is reading.
     */
    ArrayList<ArrayList<Stand>> children = new ArrayList<ArrayList<Stand>>();

    VisitedStandsAdapter adapter;
    /**
     * Null until onCreateView runs; onResume and the handler check it before touching any view.
     */
    ExpandableListView listView;
    ProgressBar progressBar;
    TextView emptyText;

    public VisitedStandsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.visited_stands_view, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.visited_stands_list);
        progressBar = (ProgressBar) view.findViewById(R.id.visited_stands_progress_large);
        emptyText = (TextView) view.findViewById(R.id.visited_stands_empty);
        adapter = new VisitedStandsAdapter(inflater);
        listView.setOnChildClickListener(new StandChildClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a view there is nothing to fill, so no load starts.
        if (listView == null) {
            return;
        }
        // Shown on every resume, so a reload after a check-in displays progress until the handler
        // hides it.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(loadTask).start();
    }

    /** Reads every stand of the congress and keeps the visited ones, then posts message 1. */
    final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            FragmentActivity activity = getActivity();
            // A detached fragment has no activity for the database helper, so it gets no load and
            // no message.
            if (activity == null) {
                return;
            }
            String dbName = congress.getCongress().getDatabaseName();
            // The read lock for this database name covers opening, reading and closing the helper.
            // Readers share it, while a writer of the same name must wait for it.
            ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(dbName).readLock();
            readLock.lock();
            DatabaseHelper helper = DatabaseHelper.getInstance(activity, dbName);
            SQLiteDatabase db = helper.getDatabase();
            ArrayList<StandGroup> all = StandInfoLoader.load(activity, congress.getCongress().getId(), db,
                    congress.getSequence());
            helper.close();
            readLock.unlock();

            // Example: group A with stands 1 (visited) and 2, and group B with only unvisited
            // stands, give visitedGroups [A] and visitedStands [[1]]. Groups with no visited stand
            // are dropped, so no empty headers appear.
            ArrayList<StandGroup> visitedGroups = new ArrayList<StandGroup>();
            ArrayList<ArrayList<Stand>> visitedStands = new ArrayList<ArrayList<Stand>>();
            // A null result, or a group with a null stand list, counts as nothing visited. Message
            // 1 is still sent, so the handler always hides the progress bar.
            if (all != null) {
                for (StandGroup group : all) {
                    ArrayList<Stand> visited = new ArrayList<Stand>();
                    if (group.getStands() != null) {
                        for (Stand stand : group.getStands()) {
                            if (stand.isVisited()) {
                                visited.add(stand);
                            }
                        }
                    }
                    if (!visited.isEmpty()) {
                        visitedGroups.add(group);
                        visitedStands.add(visited);
                    }
                }
            }
            Message message = handler.obtainMessage(1);
            message.obj = new Object[] { visitedGroups, visitedStands };
            handler.sendMessage(message);
        }
    };

    final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1 || listView == null) {
                return;
            }
            Object[] result = (Object[]) msg.obj;
            groups = (ArrayList<StandGroup>) result[0];
            children = (ArrayList<ArrayList<Stand>>) result[1];
            // Re-setting the adapter redraws the list from scratch and leaves every group
            // collapsed, so each is expanded afterwards.
            listView.setAdapter(adapter);
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            // With no visited stands the list hides and the empty text shows; otherwise the
            // reverse.
            listView.setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
            emptyText.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };
}
