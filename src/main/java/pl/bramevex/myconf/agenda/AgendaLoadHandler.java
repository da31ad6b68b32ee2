/*
 * Applies the result that AgendaLoadRunnable posts, on the handler's thread: code 1 publishes the
 * loaded items and shows the list, and code 2 hides the list and shows the empty text.
 */
package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/*****************************************************************
 * Message handler
 *****************************************************************/
class AgendaLoadHandler extends Handler {

	final AgendaCurrentFragment fragment;
	
	AgendaLoadHandler(AgendaCurrentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			case 1: {
				// items is replaced before the adapter is set and notified, so the list draws the
				// newly loaded data.
				fragment.items = fragment.allItems;
				fragment.listView.setAdapter(fragment.adapter);
				fragment.adapter.notifyDataSetChanged();
				fragment.listView.setOnItemClickListener(fragment.itemClickListener);

				fragment.progressBar.setVisibility(View.GONE);
				fragment.emptyText.setVisibility(View.GONE);
				fragment.listView.setVisibility(View.VISIBLE);
				break;
			}
			case 2: {
				fragment.progressBar.setVisibility(View.GONE);
				fragment.listView.setVisibility(View.GONE);
				fragment.emptyText.setVisibility(View.VISIBLE);
				break;
			}
		}			
	}
	
}
