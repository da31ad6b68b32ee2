/*
 * Fits a meeting into agenda lists by mapping its fields onto AgendaItem's.
 */
package pl.bramevex.myconf.agenda.model;

import pl.bramevex.myconf.gson.model.b2match.Meeting;

/**
 * An agenda row for one B2Match meeting of the user. The event name is the key of its session
 * group, the match id the title of its session; start and end are the meeting's begin and end
 * as "yyyy-MM-dd HH:mm:ss".
 */
public class B2BMatch extends AgendaItem {

    private Meeting meeting;
    private String matchEventName;
    private String matchId;

    public B2BMatch(Meeting meeting, String matchEventName, String matchId, String startTime, String endTime) {
        // The id is always 0 and chairs null, so these rows are told apart by meeting or match id,
        // not by getId. meeting must not be null, since its location is read here.
        super(0, matchEventName, matchId, meeting.getLocation(), startTime, endTime, null);
        this.meeting = meeting;
        this.matchEventName = matchEventName;
        this.matchId = matchId;
    }

    public Meeting getMeeting() {
        return meeting;
    }

    public String getMatchEventName() {
        return matchEventName;
    }

    public String getMatchId() {
        return matchId;
    }
}
