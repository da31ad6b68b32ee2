/*
 * Forwards a tap on a grid item to VenueOtherFragment.openVenue with the tapped position, leaving
 * the view and id unused.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final VenueOtherFragment fragment;

    GridItemClickListener(VenueOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.fragment.openVenue(position);
    }
}
