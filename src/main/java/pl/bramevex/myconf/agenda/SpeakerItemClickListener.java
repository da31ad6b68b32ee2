/*
 * Handles taps on the speaker list. It reads the tapped row's person id from the SpeakersFragment
 * adapter and asks the hosting activity to show a PersonDescriptionFragment in the fragment's
 * detailId container. The adapter getters index the currently displayed, possibly filtered list,
 * so the position must match the rows as they are shown now.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import pl.bramevex.myconf.navigation.FragmentHost;

/**
 * Opens the person description for the tapped row, using position as the index into the adapter.
 */
class SpeakerItemClickListener implements AdapterView.OnItemClickListener
{
    final SpeakersFragment fragment;

    SpeakerItemClickListener(SpeakersFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        String firstName = null;
        String lastName = null;

        // The id comes from the speaker model, not from the adapter's getItemId, which only
        // returns the position. So the same person opens wherever a filter has moved the row.
        int personId = fragment.adapter.getId(position);

        // Names stay null when the data source has none; the description fragment receives them as
        // they are.
        if (fragment.adapter.getFirstName(position) != null)
        {
            firstName = fragment.adapter.getFirstName(position);
        }
        if (fragment.adapter.getLastName(position) != null)
        {
            lastName = fragment.adapter.getLastName(position);
        }

        FragmentActivity activity;

        // The click does nothing unless the hosting activity implements FragmentHost.
        if ((activity = fragment.getActivity()) instanceof FragmentHost)
        {

            ((FragmentHost) activity).showFragment(fragment.detailId,
                    PersonDescriptionFragment.newInstance(personId, null, null, fragment.detailId),
                    0,
                    null);
        }
    }
}
