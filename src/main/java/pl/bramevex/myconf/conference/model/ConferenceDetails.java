/*
 * A value holder for one conference: the constructor stores its six values as given, with no null
 * checks or parsing, and the getters hand them back. The dates stay raw strings and the
 * description stays raw HTML for the screens to handle. There are no setters, but getContacts
 * returns the stored list itself, so a change made through it is seen by every holder of this
 * object.
 */
package pl.bramevex.myconf.conference.model;

import java.util.ArrayList;

import pl.bramevex.myconf.contact.model.ContactInfo;

/**
 * Details of one conference of the congress: name, start and end ("yyyy-MM-dd HH:mm:ss"),
 * description (HTML), contact persons and logo.
 */
public class ConferenceDetails {

    private String name;
    private String startDate;
    private String endDate;
    private String description;
    private ArrayList<ContactInfo> contacts;
    private String logoUrl;

    public ConferenceDetails(String name, String startDate, String endDate, String description,
                                ArrayList<ContactInfo> contacts, String logoUrl) {
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.description = description;
        this.contacts = contacts;
        this.logoUrl = logoUrl;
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

    public String getDescription() {
        return description;
    }

    public ArrayList<ContactInfo> getContacts() {
        return contacts;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
