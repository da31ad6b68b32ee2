package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SearchResultsHandler extends Handler {
	
	//reference back to the owning fragment
	final AgendaFragment fragment;
	
	SearchResultsHandler(AgendaFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Resets filteredItems to a copy of allItems before re-attaching the adapter.
		if (msg.what==1) {
			fragment.filteredItems = AgendaFragment.copyList(fragment.allItems);
			fragment.listView.setAdapter(fragment.adapter);
			// A pending selection is applied only when it lies within the adapter's range. It is
			// then cleared to -1 so it applies once.
			if (fragment.listView!=null&&fragment.listView.getAdapter()!=null&&fragment.pendingSelection>=0&&fragment.pendingSelection<fragment.listView.getAdapter().getCount()) {
				fragment.listView.setSelection(fragment.pendingSelection);
				fragment.pendingSelection = -1;
			}
			fragment.adapter.notifyDataSetChanged();
			fragment.listView.setOnItemClickListener(fragment.itemClickListener);
			fragment.progressBar.setVisibility(View.GONE);
			fragment.listView.setVisibility(View.VISIBLE);
		}
	}
}
