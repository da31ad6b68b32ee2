/*
 * Pairs a group name with a mutable, ordered list of sponsors.
 */
package pl.bramevex.myconf.sponsors.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of the sponsors list with its sponsors in order.
 */
public class SponsorGroup {

    private final String name;
    private final List<Sponsor> sponsors = new ArrayList<Sponsor>();

    public SponsorGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, so callers fill the group by adding to it, and the list keeps the
     * order in which sponsors were added.
     */
    public List<Sponsor> getSponsors() {
        return sponsors;
    }
}
