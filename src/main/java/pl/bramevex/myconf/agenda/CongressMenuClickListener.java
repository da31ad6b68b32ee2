/*
 * Shows the action popup for a congress row by wrapping the clicked ImageButton in a new
 * CongressMenuHolder on each click. The button's tag holds the CongressItem, and the holder is
 * tied to the adapter's task fragment.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;
import android.widget.ImageButton;

class CongressMenuClickListener implements View.OnClickListener {
    final CongressesFragment.CongressAdapter adapter;

    CongressMenuClickListener(CongressesFragment.CongressAdapter congressAdapter) {
        adapter = congressAdapter;
    }

    @Override
    public void onClick(View v) {
        CongressesFragment.CongressMenuHolder holder = new CongressesFragment.CongressMenuHolder((ImageButton) v, adapter.taskFragment);
        holder.showMenu();
    }
}
