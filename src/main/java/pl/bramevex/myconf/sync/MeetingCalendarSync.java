/*
 * Mirrors a user's matchmaking meetings into a device calendar. sync fetches meetings JSON from
 * the congress's b2match_url setting with the user id appended and parses it with Gson. When
 * syncing is on and a calendar id is set, it inserts or updates one calendar event per meeting and
 * deletes the events of meetings no longer listed. CongressPrefs holds the mapping from meeting id
 * to calendar event id for each congress key. The raw JSON is passed to Tracker whether or not the
 * calendar was changed.
 */
package pl.bramevex.myconf.sync;

import android.content.Context;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.gson.model.b2match.B2MatchResponse;
import pl.bramevex.myconf.gson.model.b2match.Meeting;
import pl.bramevex.myconf.gson.model.b2match.Session;
import pl.bramevex.myconf.gson.model.b2match.SessionGroup;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.model.Conference;

class MeetingCalendarSync {

    /**
     * Shared by every parseDate call, which resets its time zone each time. SimpleDateFormat is
     * not safe for concurrent use, so one instance should not be shared across threads.
     */
    private SimpleDateFormat dateFormat;

    public MeetingCalendarSync() {
        dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    public void sync(
            Context context,
            String congressKey,
            String userId,
            Boolean syncOn,
            String calendarId,
            Conference congress) {

        // Without a user id nothing is fetched and nothing is saved.
        if (userId != null) {
            String meetingsJson = fetchMeetingsJson(context, userId, congress);
            if (meetingsJson != null) {
                B2MatchResponse b2Response =
                        new Gson().fromJson(meetingsJson, B2MatchResponse.class);
                if (syncOn != null && syncOn && calendarId != null) {
                    // calendarId must be a decimal integer string. Other text makes parseInt
                    // throw, which leaves sync before Tracker saves the response.
                    syncAllMeetings(context, Integer.parseInt(calendarId), congressKey, b2Response);

                }
                Tracker.getInstance().saveResponse(context, congressKey, meetingsJson);
            }
        }
    }

    private String fetchMeetingsJson(Context context, String userId, Conference congress) {

        // Returns the raw response body. It returns null when the congress has no settings, has no
        // b2match_url key, or the fetch gives null.
        Congress cong = congress.getCongress();
        if (cong.getSettings() != null
                && cong.getSettings().containsKey("b2match_url")) {

            String url = cong.getSettings().get("b2match_url");
            // The user id is appended directly to the configured URL, so the setting must end
            // where the id belongs.
            String response = HttpConnector.fetchString(url + userId, (HttpConnector.ProgressListener) null);
            if (response != null) {
                return response;
            }
        }

        return null;
    }


    private void syncAllMeetings(
            Context context, int calId, String congressKey, B2MatchResponse response) {
        if (response == null) {
            return;
        }
        // Only the keys are used: each meeting id seen in this response is recorded, so the
        // cleanup pass can tell which stored events are stale.
        HashMap<String, Object> meetings = new HashMap<String, Object>();
        Map<String, SessionGroup> sections = response.getSession_groups();
        if (sections != null) {
            for (String sgkey : sections.keySet()) {
                SessionGroup sessionGroup = sections.get(sgkey);
                Session[] sessions = sessionGroup.getSessions();
                if (sessions != null) {
                    for (Session session : sessions) {
                        Meeting[] sessionMeetings = session.getMeetings();
                        if (sessionMeetings != null) {
                            for (Meeting meeting : sessionMeetings) {
                                // the time zone name follows the 'Z' of the begin value
                                String timeZone = null;
                                try {
                                    String value = meeting.getBegin();
                                    timeZone = value.substring(
                                            value.indexOf('Z') + 1, value.indexOf(' '));
                                } catch (Exception e) {
                                }

                                // -1 means no event is stored for this meeting id, so a new event
                                // is inserted; otherwise the stored event is updated in place.
                                long eventId = CongressPrefs.getMeetingEvent(context, congressKey, meeting.getId());
                                if (eventId != -1) {
                                    updateMeeting(context, eventId, meeting, session.getTitle(), timeZone);
                                } else {
                                    insertMeeting(context, calId, meeting, session.getTitle(), timeZone, congressKey);
                                }
                                // The meeting is marked as seen even when no event was written, so
                                // an earlier event for it is kept rather than deleted.
                                meetings.put(meeting.getId(), null);
                            }
                        }
                    }
                }
            }
        }
        // remove calendar events of meetings that are no longer present
        Map<String, Long> existingMeetings = CongressPrefs.getMeetingEvents(context, congressKey);
        // Stale ids are collected during the loop and removed from the preferences only after it
        // ends.
        ArrayList<String> removeSet = new ArrayList<String>();
        if (existingMeetings != null) {

            for (String mId : existingMeetings.keySet()) {
                if (!meetings.containsKey(mId)) {
                    long eventId = existingMeetings.get(mId);
                    MeetingCalendar.removeEvent(context, eventId);
                    removeSet.add(mId);
                }
            }
            for (String mId : removeSet) {
                CongressPrefs.removeMeetingEvent(context, congressKey, mId);
            }
        }

    }

    private void insertMeeting(Context context, int calId, Meeting meeting, String sgTitle, String timeZone, String congressKey) {

        if (timeZone != null) {
            Long start = parseDate(meeting.getBegin(), timeZone);
            Long end = parseDate(meeting.getEnd(), timeZone);
            String title = context.getString(R.string.meeting_with_) + meeting.getPartner().getName();
            // The event text is the session title, then the partner name with the organisation in
            // parentheses, then the meeting type, a blank line and a fixed source note.
            String text = sgTitle + "\n" + meeting.getPartner().getName() + " (" + meeting.getPartner().getOrganisation() + ")\n" + meeting.getType() + "\n\n" + context.getString(R.string.from_b2match);
            // Location and table are joined with no separator, and a null part becomes empty.
            String loc = (meeting.getLocation() != null ? meeting.getLocation() : "") + (meeting.getTable() != null ? meeting.getTable() : "");
            // The parsed times are absolute instants, so the event is stored in UTC. The mapping
            // is saved only when the calendar returns an id; otherwise the next sync inserts the
            // meeting again.
            Long eventId = MeetingCalendar.addEvent(context, calId, start, end, title, loc, text, "UTC");
            if (eventId != null) {
                CongressPrefs.saveMeetingEvent(context, congressKey, meeting.getId(), eventId);
            }
        }


    }

    private void updateMeeting(Context context, long eventId, Meeting meeting, String sgTitle, String timeZone) {

        if (timeZone != null) {
            Long start = parseDate(meeting.getBegin(), timeZone);
            Long end = parseDate(meeting.getEnd(), timeZone);
            String title = context.getString(R.string.meeting_with_) + meeting.getPartner().getName();
            String text = sgTitle + "\n" + meeting.getPartner().getName() + " (" + meeting.getPartner().getOrganisation() + ")\n" + meeting.getType() + "\n\n" + context.getString(R.string.from_b2match);
            String loc = (meeting.getLocation() != null ? meeting.getLocation() : "") + (meeting.getTable() != null ? meeting.getTable() : "");

            // Rewrites every field of the existing event from the current meeting data. The stored
            // mapping stays unchanged.
            MeetingCalendar.updateEvent(context, eventId, start, end, title, loc, text, "UTC");
        }

    }

    /**
     * Cuts the value after its first 'Z' and parses it as clock time in the given zone, returning
     * epoch milliseconds. Any failure, such as a format mismatch, gives null. TimeZone.getTimeZone
     * falls back to GMT for a zone name it does not recognise.
     */
    private Long parseDate(String dateHeader, String timeZone) {

        try {
            String date = dateHeader.substring(0, dateHeader.indexOf('Z') + 1);
            dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
            return dateFormat.parse(date).getTime();
        } catch (Exception e) {
            return null;
        }
    }

}
