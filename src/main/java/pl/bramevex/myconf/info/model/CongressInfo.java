/*
 * Bundles what CongressInfoRepository reads for a congress into one value whose fields are all
 * final and set once in the constructor. The notes list is stored as the caller's reference, so
 * later changes to that list are seen through getNotes. The logo is kept as the text read from the
 * logo column.
 */
package pl.bramevex.myconf.info.model;

import java.util.ArrayList;

import pl.bramevex.myconf.contact.model.ContactInfo;
import pl.bramevex.myconf.notes.CongressNote;

/**
 * What the congress description popup shows: name, start and end as "yyyy-MM-dd HH:mm:ss" texts,
 * the contact (null when none), the congress notes (null when none) and the logo.
 */
public class CongressInfo {

    private final String name;
    private final String startDate;
    private final String endDate;
    private final ContactInfo contact;
    private final ArrayList<CongressNote> notes;
    private final String logo;

    public CongressInfo(String name, String startDate, String endDate, ContactInfo contact,
                        ArrayList<CongressNote> notes, String logo) {
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.contact = contact;
        this.notes = notes;
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public ContactInfo getContact() {
        return contact;
    }

    public ArrayList<CongressNote> getNotes() {
        return notes;
    }

    public String getLogo() {
        return logo;
    }
}
