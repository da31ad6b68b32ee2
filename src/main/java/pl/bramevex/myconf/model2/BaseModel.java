/*
 * Carries a session or an event for a detail screen in one shape. DataQueries fills the name and
 * description from the title and abstract columns, and fills the four lists for sessions and
 * events, each null when empty. getTitle and getName both return name, and getAbstract returns
 * description.
 */
package pl.bramevex.myconf.model2;

import java.util.ArrayList;
import java.util.List;

import pl.bramevex.myconf.speaker.model.Speaker;

/**
 * A program item read from the congress database: name (its title), description (its abstract),
 * start and end ("yyyy-MM-dd HH:mm:ss"), image, venue, city and organizer, and for a session its
 * chair sections, speakers, authors and materials (null when not read).
 */
public class BaseModel {

    private String name;
    private String description;
    private String startDate;
    private String image;
    private String venue;
    private String city;
    private String organizer;
    private String endDate;
    private List<Section> sections;
    private ArrayList<Speaker> speakers;
    private ArrayList<Speaker> authors;
    private ArrayList<DescriptionLink> materials;

    /**
     * The short form leaves sections, speakers, authors and materials null.
     */
    public BaseModel(String name, String description, String startDate, String image, String venue, String city,
                     String organizer, String endDate) {
        this(name, description, startDate, image, venue, city, organizer, endDate, null, null, null, null);
    }

    /**
     * The lists are kept by reference as passed in; no copy is made.
     */
    public BaseModel(String name, String description, String startDate, String image, String venue, String city,
                     String organizer, String endDate, List<Section> sections, ArrayList<Speaker> speakers,
                     ArrayList<Speaker> authors, ArrayList<DescriptionLink> materials) {
        this.name = name;
        this.description = description;
        this.startDate = startDate;
        this.image = image;
        this.venue = venue;
        this.city = city;
        this.organizer = organizer;
        this.endDate = endDate;
        this.sections = sections;
        this.speakers = speakers;
        this.authors = authors;
        this.materials = materials;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getAbstract() {
        return description;
    }

    /**
     * The start and end are returned as the stored "yyyy-MM-dd HH:mm:ss" texts, with no
     * formatting.
     */
    public String getStartTime() {
        return startDate;
    }

    public String getEndTime() {
        return endDate;
    }

    public List<Section> getSections() {
        return sections;
    }

    public ArrayList<Speaker> getSpeakers() {
        return speakers;
    }

    public ArrayList<Speaker> getAuthors() {
        return authors;
    }

    public ArrayList<DescriptionLink> getMaterials() {
        return materials;
    }
}
