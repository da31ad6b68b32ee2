/*
 * Names a sponsor category; it adds nothing to SponsorGroup but its type.
 */
package pl.bramevex.myconf.sponsors.model;

/**
 * A sponsor category of the congress (for example "Gold sponsors") with its sponsors.
 */
public class SponsorCategory extends SponsorGroup {

    public SponsorCategory(String name) {
        super(name);
    }
}
