/*
 * Holds one sponsor entry of a sponsors-list group; its fields cannot change once it is built.
 */
package pl.bramevex.myconf.sponsors.model;

/**
 * A sponsor as it appears in one group of the sponsors list: the sponsor id, the text shown for it
 * in that group (non-null) and the label shown under its logo.
 */
public class Sponsor {

    private final int id;
    private final String description;
    private final String logoLabel;

    public Sponsor(int id, String description, String logoLabel) {
        this.id = id;
        // A null description is stored as the empty string, so getDescription never returns null.
        // A null label is kept as null.
        this.description = description != null ? description : "";
        this.logoLabel = logoLabel;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoLabel() {
        return logoLabel;
    }
}
