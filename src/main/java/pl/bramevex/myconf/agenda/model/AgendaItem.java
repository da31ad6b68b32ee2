/*
 * Keeps the row's values in private fields with no setters; subclasses only change what the id
 * means. Both getId and getSessionId return id here, but ChildAgendaItem overrides getSessionId,
 * so only getSessionId gives the session for every kind of row.
 */
package pl.bramevex.myconf.agenda.model;

import java.util.ArrayList;

import pl.bramevex.myconf.chair.model.Chairperson;
import pl.bramevex.myconf.speaker.model.Speaker;

/**
 * One agenda row: a session with its conference (track) name, place, start and end
 * ("yyyy-MM-dd HH:mm:ss") and chairs. Presentations (ChildAgendaItem) and B2Match meetings
 * (B2BMatch) are rows of the same lists, so they extend it.
 */
public class AgendaItem {

    private int id;
    private String conferenceName;
    private String title;
    private String place;
    private String startTime;
    private String endTime;
    private ArrayList<Chairperson> chairs;

    /**
     * Values are stored as given: chairs is kept by reference, and nothing is validated or parsed.
     */
    public AgendaItem(int id, String conferenceName, String title, String place, String startTime, String endTime,
                    ArrayList<Chairperson> chairs) {
        this.id = id;
        this.conferenceName = conferenceName;
        this.title = title;
        this.place = place;
        this.startTime = startTime;
        this.endTime = endTime;
        this.chairs = chairs;
    }

    /**
     * The chairs list is copied, so changing either list leaves the other alone, while the
     * Chairperson objects themselves are shared. A null list stays null.
     */
    public AgendaItem(AgendaItem other) {
        this(other.id, other.conferenceName, other.title, other.place, other.startTime, other.endTime,
                other.chairs == null ? null : new ArrayList<Chairperson>(other.chairs));
    }

    public int getId() {
        return id;
    }

    public int getSessionId() {
        return id;
    }

    public String getConferenceName() {
        return conferenceName;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getPlace() {
        return place;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public ArrayList<Chairperson> getChairs() {
        return chairs;
    }

    /** The session's persons (its chairs) as speakers; null when the chairs are null. */
    public ArrayList<Speaker> getSpeakers() {
        // This works because Chairperson extends Speaker; each call builds a new list.
        return chairs == null ? null : new ArrayList<Speaker>(chairs);
    }
}
