/*
 * A value object holding one agenda entry, built once by its constructor and read through getters.
 * Only the session name and the display date can be replaced afterwards, through their setters.
 * Ids are kept as int but handed out as text. getShortDescription derives a preview from the
 * stored description without changing it.
 */
package pl.bramevex.myconf.model2;

/**
 * An agenda entry as DataQueries reads it: a session (getEvent) or a presentation with its
 * session (getEventInfo, getEventDetails, the person's event lists). Dates and times are
 * "yyyy-MM-dd HH:mm:ss"; getDate is the display text "yyyy-MM-dd HH:mm - HH:mm".
 */
public class EventInfo {

    private int id;
    private int sessionId;
    private String title;
    private String name;
    private String location;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String date;
    private String description;

    public EventInfo(int id, int sessionId, String title, String name, String location, String startDate,
                     String endDate, String startTime, String endTime, String date, String description) {
        this.id = id;
        this.sessionId = sessionId;
        this.title = title;
        this.name = name;
        this.location = location;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.date = date;
        this.description = description;
    }

    /** The id as text: it travels in view tags read back as String. */
    public String getId() {
        return String.valueOf(id);
    }

    public String getSessionId() {
        // Uses the same conversion as getId, so the session id can also travel as text.
        return String.valueOf(sessionId);
    }

    public String getTitle() {
        return title;
    }

    /** Name of the session the entry belongs to. */
    public String getName() {
        return name;
    }

    /**
     * One of the two fields that stay mutable, so callers can adjust the session name after the
     * entry is built.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    /** The entry's own start; null when it has none. */
    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /** Start of the time slot shown for the entry. */
    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDate() {
        return date;
    }

    /**
     * The display text can be replaced after construction; the start and end fields are left
     * unchanged.
     */
    public void setDate(String date) {
        this.date = date;
    }

    /** Description (HTML); null when there is none. */
    public String getDescription() {
        return description;
    }

    /** The description cut to its first 200 characters, "..." marking the cut. */
    public String getShortDescription() {
        // Null and descriptions of 200 characters or fewer come back unchanged, so the ellipsis
        // appears only after a real cut. A 250-character description gives its first 200
        // characters plus "...", 203 characters in all.
        if (description == null || description.length() <= 200) {
            return description;
        }
        return description.substring(0, 200) + "...";
    }
}
