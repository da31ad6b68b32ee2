/*
 * A session record whose identity rests on its id alone. equals and hashCode ignore the times,
 * chairs, place, tags and title, so two items with the same id match in sets and maps even when
 * their other fields differ.
 */
package pl.bramevex.myconf.model2;

import java.util.ArrayList;

import pl.bramevex.myconf.speaker.model.Speaker;

/**
 * A session row of a day's agenda: id, start and end ("yyyy-MM-dd HH:mm:ss"), chairs, place,
 * tags and title. Two items are equal when they are the same session (same id).
 */
public class SessionItem {

    private int id;
    private String startTime;
    private String endTime;
    private ArrayList<Speaker> speakers;
    private String place;
    private ArrayList<SessionTag> tags;
    private String title;

    public SessionItem(int id, String startTime, String endTime, ArrayList<Speaker> speakers, String place,
                       ArrayList<SessionTag> tags, String title) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        // The lists are stored by reference, not copied, so changes made by the caller, or through
        // getSpeakers and getTags, show up in this item.
        this.speakers = speakers;
        this.place = place;
        this.tags = tags;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public ArrayList<Speaker> getSpeakers() {
        return speakers;
    }

    public String getPlace() {
        return place;
    }

    public ArrayList<SessionTag> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof also rules out null, so equals(null) is false.
        return other instanceof SessionItem && ((SessionItem) other).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id itself keeps hashCode consistent with equals: equal ids give equal
        // hashes.
        return id;
    }
}
