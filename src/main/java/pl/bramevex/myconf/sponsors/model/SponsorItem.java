/*
 * Names a sponsored item; it adds nothing to SponsorGroup but its type.
 */
package pl.bramevex.myconf.sponsors.model;

/**
 * A sponsored item of the congress (for example a session or a coffee break) with its sponsors.
 */
public class SponsorItem extends SponsorGroup {

    public SponsorItem(String name) {
        super(name);
    }
}
