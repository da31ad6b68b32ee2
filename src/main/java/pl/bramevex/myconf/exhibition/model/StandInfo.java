/*
 * Immutable record built in one constructor call by StandInfoLoader.load(int, Context,
 * SQLiteDatabase) and only read afterwards. The constructor stores the lists and the region as
 * given, without copying them.
 */
package pl.bramevex.myconf.exhibition.model;

import java.util.List;

import pl.bramevex.myconf.contact.model.AdditionalInfo;
import pl.bramevex.myconf.contact.model.ContactInfo;
import pl.bramevex.myconf.shapes.Region;
import pl.bramevex.myconf.speaker.model.Speaker;

/**
 * Everything shown about one stand. Additional info, persons and contact are null when the stand
 * has none, and the map path and points are null when the stand is on no plan.
 */
public class StandInfo {

    private final String name;
    /**
     * From the stand's name_prefix column, kept apart from name; may be null.
     */
    private final String namePrefix;
    private final String description;
    /**
     * From the same logo column that the stands list reads into Stand.
     */
    private final String logoPath;
    private final List<AdditionalInfo> additionalInfo;
    private final List<Speaker> persons;
    private final ContactInfo contact;
    /**
     * The image of the first plan holding the stand; it is null exactly when mapPoints is null.
     */
    private final String mapPath;
    /**
     * The region of the stand's first area on that plan.
     */
    private final Region mapPoints;

    public StandInfo(String name, String namePrefix, String description, String logoPath,
                     List<AdditionalInfo> additionalInfo, List<Speaker> persons, ContactInfo contact,
                     String mapPath, Region mapPoints) {
        this.name = name;
        this.namePrefix = namePrefix;
        this.description = description;
        this.logoPath = logoPath;
        this.additionalInfo = additionalInfo;
        this.persons = persons;
        this.contact = contact;
        this.mapPath = mapPath;
        this.mapPoints = mapPoints;
    }

    public String getName() {
        return name;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public List<AdditionalInfo> getAdditionalInfo() {
        return additionalInfo;
    }

    public List<Speaker> getPersons() {
        return persons;
    }

    public ContactInfo getContact() {
        return contact;
    }

    public String getMapPath() {
        return mapPath;
    }

    public Region getMapPoints() {
        return mapPoints;
    }
}
