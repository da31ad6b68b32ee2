/*
 * Immutable snapshot of one sponsor's page. All fields are final and set once by the constructor,
 * and the getters return them as stored. The additional info list is kept by reference, so its
 * contents are whatever the caller's list holds.
 */
package pl.bramevex.myconf.partners.data;

import java.util.List;

import pl.bramevex.myconf.contact.model.AdditionalInfo;
import pl.bramevex.myconf.contact.model.ContactInfo;

/**
 * The detail page of one sponsor. Additional info and contact are null when the sponsor has none.
 */
public class SponsorDetails {

    private final String longName;
    private final String description;
    private final String webpage;
    private final String logoUrl;
    private final List<AdditionalInfo> additionalInfo;
    private final ContactInfo contactInfo;

    public SponsorDetails(String longName, String description, String webpage, String logoUrl,
                          List<AdditionalInfo> additionalInfo, ContactInfo contactInfo) {
        this.longName = longName;
        this.description = description;
        this.webpage = webpage;
        this.logoUrl = logoUrl;
        // Null here means no additional info. PartnersFeature.loadAdditionalInfo never produces an
        // empty list, so callers need to check for null rather than for emptiness.
        this.additionalInfo = additionalInfo;
        this.contactInfo = contactInfo;
    }

    public String getLongName() {
        return longName;
    }

    public String getDescription() {
        return description;
    }

    public String getWebpage() {
        return webpage;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public List<AdditionalInfo> getAdditionalInfo() {
        return additionalInfo;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }
}
