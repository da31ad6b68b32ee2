/*
 * Opens NotesFragmentActivity for the current event when its notes menu item is tapped, passing
 * the type "event", the fragment's event id and fromDrawer false as extras.
 */
package pl.bramevex.myconf.agenda;

import android.content.Intent;
import android.view.MenuItem;

import pl.bramevex.myconf.activities.NotesFragmentActivity;

class EventNotesMenuListener implements MenuItem.OnMenuItemClickListener {
    final EventDescriptionFragment fragment;

    EventNotesMenuListener(EventDescriptionFragment eventDescriptionFragment) {
        this.fragment = eventDescriptionFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        Intent intent = new Intent(this.fragment.getContext(), NotesFragmentActivity.class);
        intent.putExtra("type", "event");
        intent.putExtra("id", this.fragment.eventId);
        intent.putExtra("fromDrawer", false);
        this.fragment.startActivity(intent);
        // Returning true marks the menu click as handled.
        return true;
    }
}
