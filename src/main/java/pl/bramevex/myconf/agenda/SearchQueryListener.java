/*
 * Handles a submitted query from the agenda's search view. A query shorter than 3 characters shows
 * a hint toast. A longer one starts SearchSherlockFragmentActivity with the text under the key
 * textToSearch and no animation. The current activity is then finished if it is an
 * AgendaSherlockFragmentActivity. Both callbacks return true, so every submit and text change is
 * reported as handled.
 */
package pl.bramevex.myconf.agenda;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.SearchSherlockFragmentActivity;
import pl.bramevex.myconf.common.Logger;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final AgendaDaysFragment fragment;

    SearchQueryListener(AgendaDaysFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.support.v7.widget.SearchView.OnQueryTextListener
    public boolean onQueryTextSubmit(String s) {
        // Stays null unless the host is the agenda activity, so only that activity is ever
        // finished.
        Activity activity = null;
        // A null query does nothing, while a short one such as "ab" only shows the hint.
        if (s == null || s.length() < 3) {
            if (s != null && s.length() < 3) {
                Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getString(R.string.search_hint), Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent(this.fragment.getActivity(), SearchSherlockFragmentActivity.class);
            intent.putExtra("textToSearch", s);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (this.fragment.getActivity() instanceof AgendaSherlockFragmentActivity) {
                activity = this.fragment.getActivity();
            }
            // The search activity is started before finish is called, so the search screen is
            // launched before the agenda screen closes.
            this.fragment.startActivity(intent);
            if (activity != null) {
                try {
                    activity.finish();
                } catch (Exception ex) {
                    Logger.log("AgendaDaysPagerFragment", "Activity could not be finished or already finished!");
                }
            }
        }
        return true;
    }

    @Override // android.support.v7.widget.SearchView.OnQueryTextListener
    public boolean onQueryTextChange(String s) {
        return true;
    }
}
