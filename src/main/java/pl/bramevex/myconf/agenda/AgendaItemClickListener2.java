package pl.bramevex.myconf.agenda;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import pl.bramevex.myconf.activity.FragmentHost;

/**
 * Opens the person description for the tapped row, using position as the index into dataSource.
 */
class AgendaItemClickListener2 implements AdapterView.OnItemClickListener
{
    final AgendaFragment fragment;

    AgendaItemClickListener2(AgendaFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        String firstName = null;
        String lastName = null;

        int personId = fragment.dataSource.getPersonId(position);

        if (fragment.dataSource.isHighlighted(position) != null)
        {
            fragment.dataSource.isHighlighted(position);
        }

        if (fragment.dataSource.getSessionCount(position) != null)
        {
            fragment.dataSource.getSessionCount(position);
        }
        if (fragment.dataSource.getAbstractCount(position) != null)
        {
            fragment.dataSource.getAbstractCount(position);
        }

        // Names stay null when the data source has none; the description fragment receives them as
        // they are.
        if (fragment.dataSource.getFirstName(position) != null)
        {
            firstName = fragment.dataSource.getFirstName(position);
        }
        if (fragment.dataSource.getLastName(position) != null)
        {
            lastName = fragment.dataSource.getLastName(position);
        }

        FragmentActivity activity;

        // The click does nothing unless the hosting activity implements FragmentHost.
        if ((activity = fragment.getActivity()) instanceof FragmentHost)
        {

            ((FragmentHost) activity).openFragment(fragment.congressId,
                    PersonDescriptionFragment.newInstance(personId, firstName, lastName, fragment.congressId),
                    0,
                    null);
        }
    }
}
