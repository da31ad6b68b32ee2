/*
 * A clickable text span that opens a detail fragment in the drawer activity it was built with. One
 * constructor sets a section id, which opens a person description; the other sets an item id,
 * which opens a session description. The target container is chosen by the exact class of the host
 * activity: the agenda, speakers or search activity. Any other host, or a host that is not a
 * FragmentHost, makes the click do nothing.
 */
package pl.bramevex.myconf.common;

import android.text.style.ClickableSpan;
import android.view.View;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.SearchSherlockFragmentActivity;
import pl.bramevex.myconf.activities.SpeakersSherlockFragmentActivity;
import pl.bramevex.myconf.agenda.SessionDescriptionFragment;
import pl.bramevex.myconf.agenda.PersonDescriptionFragment;
import pl.bramevex.myconf.navigation.FragmentHost;

public class FragmentLinkSpan extends ClickableSpan {

    /**
     * Whichever of sectionId and itemId the chosen constructor does not set stays 0, which onClick
     * reads as unset.
     */
    private int sectionId;
    private MainDrawerActivity host;
    private int itemId;
    private String label;


    public FragmentLinkSpan(int sectionId, MainDrawerActivity activity, String label) {
        this.sectionId = sectionId;
        this.label = label;
        host = activity;

    }

    public int getSectionId() {
        return sectionId;
    }

    public int getItemId() {
        return itemId;
    }

    @Override
    public void onClick(View view) {
        if (host instanceof FragmentHost) {
            // Matching the exact class name means subclasses of these activities take no branch.
            String clazz = host.getClass().getName();
            // The section id is checked first, so a non-zero section id always opens a person
            // description.
            if (getSectionId() != 0) {
                if (clazz.equals(AgendaSherlockFragmentActivity.class.getName())) {
                    ((FragmentHost) host).showFragment(R.id.agenda_days_fragment, PersonDescriptionFragment.newInstance(sectionId, null, null,R.id.agenda_days_fragment), 0, "Child");
                } else if (clazz.equals(SpeakersSherlockFragmentActivity.class.getName())) {
                    ((FragmentHost) host).showFragment(R.id.speakers_detail_fragment, PersonDescriptionFragment.newInstance(sectionId, null, null,R.id.speakers_detail_fragment), 0, "Child");
                } else if (clazz.equals(SearchSherlockFragmentActivity.class.getName())) {
                    ((FragmentHost) host).showFragment(R.id.search_detail_fragment, PersonDescriptionFragment.newInstance(sectionId, null, null,R.id.search_detail_fragment), 0, "Child");
                }

            } else if (getItemId() != 0) {
                if (clazz.equals(AgendaSherlockFragmentActivity.class.getName())) {
                    ((FragmentHost) host).
                            showFragment(R.id.agenda_days_fragment,
                                    SessionDescriptionFragment.create(itemId,
                                            R.id.agenda_days_fragment), 0, "Child");
                } else if (clazz.equals(SpeakersSherlockFragmentActivity.class.getName())) {
                    ((FragmentHost) host).
                            showFragment(R.id.speakers_detail_fragment,
                                    SessionDescriptionFragment.create(itemId,
                                            R.id.speakers_detail_fragment), 0, "Child");
                } else if (clazz.equals(SearchSherlockFragmentActivity.class.getName())) {
                    ((FragmentHost) host).
                            showFragment(R.id.search_detail_fragment,
                                    SessionDescriptionFragment.create(itemId,
                                            R.id.search_detail_fragment), 0, "Child");
                }
            }

        }
    }

    /**
     * Builds a span for the session with this item id. sectionId stays 0, so onClick takes the
     * session branch.
     */
    public FragmentLinkSpan(String label, int itemId, MainDrawerActivity activity) {

        this.itemId = itemId;
        this.label = label;
        host = activity;

    }

}
