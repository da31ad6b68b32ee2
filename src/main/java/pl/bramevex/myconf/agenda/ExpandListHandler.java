/*
 * Runs the main-thread half of agenda-day loading for AgendaDayPageFragment. ConferenceLoadTask
 * writes allGroups and allChildren under fragment.lock, and this handler turns them into the
 * groups and visibleChildren the adapter shows. It then expands every group and swaps the progress
 * bar for the list.
 */
package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Shows a loaded agenda day (message 1 from ConferenceLoadTask): copies the loaded groups and
 * sessions into the visible ones, expands every group and restores the saved position once.
 */
class ExpandListHandler extends Handler {
    final AgendaDayPageFragment fragment;

    ExpandListHandler(AgendaDayPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message that arrives after the fragment detached, or before its list view exists, is
        // dropped.
        if (msg.what != 1 || fragment.getActivity() == null || fragment.listView == null) {
            return;
        }
        synchronized (fragment.lock) {
            fragment.groups = AgendaDayPageFragment.copyGroups(fragment.allGroups);
            fragment.visibleChildren = AgendaDayPageFragment.copyChildMap(fragment.allChildren);
        }
        // The adapter is set before expanding, since expandGroup works on the adapter's groups.
        fragment.listView.setAdapter(fragment.adapter);
        for (int i = 0; i < fragment.adapter.getGroupCount(); i++) {
            fragment.listView.expandGroup(i);
        }
        // The saved position is applied only when it fits the new data, and only once.
        if (fragment.groupPosition >= 0 && fragment.groupPosition < fragment.adapter.getGroupCount()) {
            if (fragment.childPosition >= 0 && fragment.childPosition < fragment.adapter.getChildrenCount(fragment.groupPosition)) {
                fragment.listView.setSelectedChild(fragment.groupPosition, fragment.childPosition, true);
            } else {
                fragment.listView.setSelectedGroup(fragment.groupPosition);
            }
            // Reset to -1, so later loads do not select that row again.
            fragment.groupPosition = -1;
            fragment.childPosition = -1;
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.listView.setOnChildClickListener(fragment.childClickListener);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.listView.setVisibility(View.VISIBLE);
    }
}
