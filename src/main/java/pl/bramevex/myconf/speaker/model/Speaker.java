/*
 * Holds one person row and its role labels as built by ContactStore.readSpeakers, with getters
 * that the person and search screens read. Several getters return the same field under two names.
 * ContactComparator sorts persons by name for lists and places those without names first.
 */
package pl.bramevex.myconf.speaker.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * A person of the congress program (table person) with the roles he or she has in sessions and
 * events. Each role is kept as its upper-case first letter followed by the role name, e.g.
 * "SSpeaker": the letter is the tile, the rest the label.
 */
public class Speaker {

    private int id;
    private String code;
    private String uniqueId;
    private String firstName;
    private String lastName;
    private String email;
    private String description;
    private String extraInfo;
    private String photoPath;
    private String photoUrl;
    /**
     * The collection is kept as passed, not copied, and getRoles hands out the same object, so a
     * change made through either is seen by every holder.
     */
    private Collection<String> roles;

    public Speaker(int id, String code, String uniqueId, String firstName, String lastName, String email,
                   String description, String extraInfo, String photoPath, String photoUrl, Collection<String> roles) {
        this.id = id;
        this.code = code;
        this.uniqueId = uniqueId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.description = description;
        this.extraInfo = extraInfo;
        this.photoPath = photoPath;
        this.photoUrl = photoUrl;
        this.roles = roles;
    }

    /**
     * Copies every field and puts the roles into a new list, so adding or removing roles on the
     * copy leaves the original's collection alone. A null roles collection stays null.
     */
    public Speaker(Speaker other) {
        this(other.id, other.code, other.uniqueId, other.firstName, other.lastName, other.email, other.description,
                other.extraInfo, other.photoPath, other.photoUrl,
                other.roles == null ? null : new ArrayList<String>(other.roles));
    }

    public int getId() {
        return id;
    }

    /** The person id, which is the contact info id of the person screen. */
    public int getContactInfoId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** Biography (HTML); null when the person has none. */
    public String getDescription() {
        return description;
    }

    /** The same biography, as the search screen reads it. */
    public String getDetails() {
        return description;
    }

    /** Affiliation; lines separated by "&lt;br /&gt;". */
    public String getExtraInfo() {
        return extraInfo;
    }

    /** Path of the photo file on the device. */
    public String getPhotoPath() {
        return photoPath;
    }

    public String getPhotoFile() {
        return photoPath;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public Collection<String> getRoles() {
        return roles;
    }

    public String getEmail() {
        return email;
    }

    /** The person's unique id, by which the person screen finds the person too. */
    public String getUniqueId() {
        return uniqueId;
    }

    /** Orders by last name, then first name, ignoring case; null names come first. */
    public static class ContactComparator implements Comparator<Speaker> {

        public ContactComparator() {
        }

        /**
         * Last names decide first; first names are compared only on a tie. Example: a = "nowak,
         * Jan" against b = "Nowak, Anna" ties on the last name when case is ignored, and then
         * "Jan" sorts after "Anna", so the result is positive.
         */
        @Override
        public int compare(Speaker a, Speaker b) {
            int result = compareText(a.getLastName(), b.getLastName());
            if (result == 0) {
                result = compareText(a.getFirstName(), b.getFirstName());
            }
            return result;
        }

        /**
         * A null text sorts before any non-null text, and two nulls are equal. An empty string is
         * non-null, so it sorts after null.
         */
        private static int compareText(String a, String b) {
            if (a == null) {
                return b == null ? 0 : -1;
            }
            if (b == null) {
                return 1;
            }
            return a.compareToIgnoreCase(b);
        }
    }
}
