/*
 * Runs one debounced search for CongressesSearch on the UI thread. It reads the trimmed query from
 * searchEdit; an empty query hides the results area. Otherwise it builds a server path from the
 * query and either creates the results fragment or reloads the existing one with a new single
 * filter.
 */
package pl.bramevex.myconf.activities;

import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.agenda.CongressesFragment;
import pl.bramevex.myconf.filter.CongressFilter;

class SearchRunnable implements Runnable {
  final CongressesSearch searchActivity;

  SearchRunnable(CongressesSearch searchActivity) {
    this.searchActivity = searchActivity;
  }

  @Override
  public void run() {
    if (this.searchActivity.searchEdit != null) {
      String query = this.searchActivity.searchEdit.getText().toString().trim();
      if (query.length() == 0) {
        // INVISIBLE keeps the area's layout space, so the screen does not jump when results come
        // back.
        this.searchActivity.searchFragmentView.setVisibility(View.INVISIBLE);
      } else {
        // Uri.encode makes the query safe as one path segment: "heart care" becomes
        // "heart%20care", so a space or slash in the query cannot break the path.
        this.searchActivity.searchFragmentView.setVisibility(View.VISIBLE);
        // display fragment
        String encodedPath = String.format("/availableCon2/resources/entities.tcongresses/pname/%s/", Uri.encode(query));

        // The first search finds a fragment restored under the tag or creates one. A restored one,
        // and later searches, reload that fragment with the new filter.
        if (this.searchActivity.resultsFragment == null) {
          FragmentManager fragmentManager = this.searchActivity.getSupportFragmentManager();
          FragmentTransaction ft = fragmentManager.beginTransaction();
          this.searchActivity.resultsFragment = (CongressesFragment) fragmentManager.findFragmentByTag(
              "SEARCH_FRAGMENT_TAG");
          if (this.searchActivity.resultsFragment == null) {
            this.searchActivity.resultsFragment = CongressesFragment.newInstance(
                "SEARCH_FRAGMENT_TAG", new CongressFilter[]{new CongressFilter("Results:", false, encodedPath)}, 2, 1);
            ft.add(
                R.id.search_fragment,
                this.searchActivity.resultsFragment,
                "SEARCH_FRAGMENT_TAG"
            );
          } else {
            this.searchActivity.resultsFragment
                .reloadWithFilter(new CongressFilter("Results:", false, encodedPath));
          }
          // The transaction is committed only in this branch, where it was begun; when a restored
          // fragment is found it is committed with nothing added.
          ft.commitAllowingStateLoss();
        } else {
          this.searchActivity.resultsFragment
              .reloadWithFilter(new CongressFilter("Results:", false, encodedPath));
        }
      }
    }
  }
}
