/*
 * Pairs a calendar's id, as text, with its display name.
 */
package pl.bramevex.myconf.sync;

/**
 * A calendar of the device (CalendarContract.Calendars) that B2Match meetings can be written to.
 * Shown in a spinner by its name.
 */
public class CalendarItem {

    private final String id;
    private final String name;

    public CalendarItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the same id as getId.
     */
    public String getCalendarId() {
        return id;
    }

    @Override
    public String toString() {
        // The name is what the spinner shows, since its adapter lists items by toString.
        return name;
    }
}
