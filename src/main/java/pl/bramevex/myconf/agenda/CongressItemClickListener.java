/*
 * Opens the congress for a clicked row by reading the CongressItem from the view's tag and passing
 * its id and the view's context to the adapter's task fragment.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;

class CongressItemClickListener implements View.OnClickListener {
    final CongressesFragment.CongressAdapter adapter;

    CongressItemClickListener(CongressesFragment.CongressAdapter congressAdapter) {
        adapter = congressAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.taskFragment.openCongress(((CongressesFragment.CongressItem) v.getTag()).getId(), v.getContext());
    }
}
