/*
 * Copies the search field's whole text into the fragment's searchText after every edit, replacing
 * the previous value; the other two callbacks do nothing, so only the finished text of each edit
 * is kept.
 */
package pl.bramevex.myconf.agenda;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the search fragment's searchText in step with the search field.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchFragment fragment;

    SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.searchText = s.toString();
    }
}
