/*
 * Finishes showing a MyAgendaDayFragment's session list when a message with what 1 arrives. The
 * handler attaches the fragment's adapter and click listener, hides the progress bar and shows the
 * list. arg1 carries a count of removed sessions, which is reported in a toast.
 */
package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import pl.bramevex.icu2019.R;

class AgendaUpdateHandler extends Handler {
	
	//reference back to the owning fragment
	final MyAgendaDayFragment fragment;
	
	AgendaUpdateHandler(MyAgendaDayFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what==1) {
			
			fragment.listView.setAdapter(fragment.adapter);
			fragment.adapter.notifyDataSetChanged();
			fragment.listView.setOnItemClickListener(fragment.itemClickListener);
			fragment.progressBar.setVisibility(View.GONE);
			fragment.listView.setVisibility(View.VISIBLE);
			// A count of 1 uses the singular string, 2 or more the plural, and 0 shows no toast.
			if (msg.arg1>0) {
				if (msg.arg1==1)
					Toast.makeText(fragment.getActivity(), msg.arg1+" "+fragment.getString(R.string.myagenda_removed_session), Toast.LENGTH_LONG).show();
				else
					Toast.makeText(fragment.getActivity(), msg.arg1+" "+fragment.getString(R.string.myagenda_removed_sessions), Toast.LENGTH_LONG).show();
			}

		}
	}
	
}
