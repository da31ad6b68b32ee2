/*
 * Keeps two ids where AgendaItem has one: getId and getPresentationId give the presentation, while
 * the overridden getSessionId gives the owning session.
 */
package pl.bramevex.myconf.agenda.model;

import java.util.ArrayList;

import pl.bramevex.myconf.chair.model.Chairperson;

/**
 * An agenda row for a presentation (table event): its id is the presentation id; the session
 * it belongs to is kept apart.
 */
public class ChildAgendaItem extends AgendaItem {

    private int sessionId;

    public ChildAgendaItem(int presentationId, int sessionId, String conferenceName, String title, String place,
                           String startTime, String endTime, ArrayList<Chairperson> chairs) {
        super(presentationId, conferenceName, title, place, startTime, endTime, chairs);
        this.sessionId = sessionId;
    }

    public ChildAgendaItem(ChildAgendaItem other) {
        // The parent copy constructor copies the shared fields and the chairs list; only sessionId
        // is added here.
        super(other);
        this.sessionId = other.sessionId;
    }

    public int getPresentationId() {
        return getId();
    }

    @Override
    public int getSessionId() {
        return sessionId;
    }
}
