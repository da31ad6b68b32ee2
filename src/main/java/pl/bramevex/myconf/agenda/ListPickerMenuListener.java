/*
 * Plays an event's streams from the menu. With fewer than two streams it launches the player
 * straight on the first stream's URL. Otherwise it collects every stream URL in list order and
 * shows StandStreamsDialog so the user can pick one.
 */
package pl.bramevex.myconf.agenda;

import android.view.MenuItem;

import java.util.ArrayList;

// Event description fragment listener classes
class ListPickerMenuListener implements MenuItem.OnMenuItemClickListener {
    final EventDescriptionFragment fragment;

    ListPickerMenuListener(EventDescriptionFragment eventDescriptionFragment) {
        this.fragment = eventDescriptionFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // A single stream skips the picker and plays at once.
        if (fragment.streams.size() < 2) {
            new pl.bramevex.myconf.player.VPlayerLauncher(this.fragment.getActivity(), fragment.streams.get(0).getUrl()).launch();
        } else {
            ArrayList<String> arrayList = new ArrayList<>();
            for (pl.bramevex.myconf.model2.ListEntry listEntry : this.fragment.streams) {

                arrayList.add(listEntry.getUrl());
            }
            // Uses the child fragment manager, so the dialog belongs to the event fragment rather
            // than the activity.
            pl.bramevex.myconf.dialogs.StandStreamsDialog.newInstance(arrayList).show(this.fragment.getChildFragmentManager(), "dialog");
        }
        return true;
    }
}
