/*
 * Immutable pair of a sponsor's name and logo address as given to the constructor; either may be
 * null, since nothing checks them.
 */
package pl.bramevex.myconf.sponsors.model;

/**
 * Name and logo of a sponsor, looked up by sponsor id for the rows of the sponsors list.
 */
public class SponsorInfo {

    private final String name;
    private final String logoUrl;

    public SponsorInfo(String name, String logoUrl) {
        this.name = name;
        this.logoUrl = logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
