/*
 * Filters the speaker list of SpeakersFragment only when a query of at least three characters is
 * submitted. A shorter query shows a hint toast instead.
 */
package pl.bramevex.myconf.agenda;

import android.support.v7.widget.SearchView;
import android.widget.Toast;

import pl.bramevex.icu2019.R;

class FilterQueryListener implements SearchView.OnQueryTextListener {
	
	//reference back to the owning fragment
	final SpeakersFragment fragment;
	
	FilterQueryListener(SpeakersFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Queries of at least 3 characters, counted before trimming, are filtered. Shorter ones
		// show a hint, and null is ignored. Returning true marks the submit as handled.
		if (query!=null && query.length()>=3) {
			// The length counts spaces, so "  a" passes the check and the adapter then filters by
			// "a".
			fragment.adapter.getFilter().filter(query.trim());
		} else if (query!=null && query.length()<3) {
			Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.search_hint), Toast.LENGTH_SHORT).show();
		}
		
		return true;
	}
	
	@Override
	public boolean onQueryTextChange(String query) {
		// Typing alone never filters; only submit does.
		return true;
	}
	
}
