/*
 * Calls SearchFragment.search with the search field's current text when the attached view is
 * clicked.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;

class SearchTextClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    SearchTextClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        String searchText = this.fragment.searchField.getText().toString();
        this.fragment.search(searchText);
    }
}
