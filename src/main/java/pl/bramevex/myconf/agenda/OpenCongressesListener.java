/*
 * Opens the CongressesSeeAll activity when the bound view is clicked. The fragment's current
 * filters go along as the "filters" extra, and the activity is started through the fragment rather
 * than its context.
 */
package pl.bramevex.myconf.agenda;

import android.content.Intent;
import android.view.View;

import pl.bramevex.myconf.activities.CongressesSeeAll;

class OpenCongressesListener implements View.OnClickListener {
    final CongressesFragment fragment;

    OpenCongressesListener(CongressesFragment congressesFragment) {
        fragment = congressesFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getContext(), CongressesSeeAll.class);
        intent.putExtra("filters", fragment.filters);
        fragment.startActivity(intent);
    }
}
