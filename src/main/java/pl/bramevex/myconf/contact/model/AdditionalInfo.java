/*
 * An immutable value of three strings. The constructor replaces every null with "", so the getters
 * never return null: for example, new AdditionalInfo(null, "5", null) gives label "", value "5"
 * and details "".
 */
package pl.bramevex.myconf.contact.model;

/**
 * One "additional info" entry of a stand or a sponsor: a label, its value and further details.
 * Each part is a non-null String (a missing database value reads as ""), one line each on screen.
 */
public class AdditionalInfo {

    private final String label;
    private final String value;
    private final String details;

    public AdditionalInfo(String label, String value, String details) {
        this.label = label != null ? label : "";
        this.value = value != null ? value : "";
        this.details = details != null ? details : "";
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getDetails() {
        return details;
    }
}
