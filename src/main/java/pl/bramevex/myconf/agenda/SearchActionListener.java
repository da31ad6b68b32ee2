/*
 * Runs the search fragment's search with the field's current text when the keyboard reports Next,
 * Done or an Enter key press.
 */
package pl.bramevex.myconf.agenda;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchActionListener implements TextView.OnEditorActionListener {

    final SearchFragment searchFragment;

    SearchActionListener(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the ACTION_DOWN of Enter counts, so one press does not search a second time on
        // key-up.
        if (EditorInfo.IME_ACTION_NEXT == actionId || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) || EditorInfo.IME_ACTION_DONE == actionId) {
            String searchFor = searchFragment.searchField.getText().toString();
            searchFragment.search(searchFor);
        }

        // False leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }
}
