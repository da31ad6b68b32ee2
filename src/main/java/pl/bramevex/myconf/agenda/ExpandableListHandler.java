/*
 * When message 1 arrives, binds the fragment's adapter to the stands list and expands every group.
 * It then restores a saved selection, sets the child click listener and replaces the progress bar
 * with the list. Other message codes are ignored.
 */
package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ExpandableListHandler extends Handler {
    final ExhibitionStandsFragment fragment;

    ExpandableListHandler(ExhibitionStandsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.fragment.standsList.setAdapter(this.fragment.adapter);

            for (int i = 0; i < this.fragment.adapter.getGroupCount(); i++) {
                this.fragment.standsList.expandGroup(i);
            }

            // The saved group and child are applied only when both lie within the adapter's
            // counts, then reset to -1 so later loads do not reselect them. Example: group 2,
            // child 5 is restored only if there are at least 3 groups and group 2 has at least 6
            // children.
            if ((this.fragment.standsList != null) && (this.fragment.groupPosition >= 0 && this.fragment.groupPosition < this.fragment.standsList.getExpandableListAdapter().getGroupCount()) && (this.fragment.childPosition >= 0 && this.fragment.childPosition < this.fragment.standsList.getExpandableListAdapter().getChildrenCount(this.fragment.groupPosition))) {
                this.fragment.standsList.setSelectedGroup(this.fragment.groupPosition);
                this.fragment.standsList.setSelectedChild(this.fragment.groupPosition, this.fragment.childPosition, true);
                this.fragment.groupPosition = -1;
                this.fragment.childPosition = -1;
            }

            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.standsList.setOnChildClickListener(this.fragment.childClickListener);
            this.fragment.progressBar.setVisibility(View.GONE);
            this.fragment.standsList.setVisibility(View.VISIBLE);
        }
    }
}
