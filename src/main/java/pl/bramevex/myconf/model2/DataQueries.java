/*
 * Reads the program of one congress database with plain SQL through rawQuery, each method opening
 * and closing its own cursors. The methods share building blocks: EVENT_QUERY with readEvent turns
 * an event row joined to its session into an EventInfo, getChairSections and getSessionPersons
 * collect people through ContactStore.readSpeakers, and placeholders builds IN lists for the
 * user's conference filter. The detail models and per-person lists turn empty results into null.
 * The lists of days, conferences, sessions, events and streams stay empty lists instead.
 */
package pl.bramevex.myconf.model2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import pl.bramevex.myconf.conference.model.ConferenceDetails;
import pl.bramevex.myconf.contact.model.ContactInfo;
import pl.bramevex.myconf.model.ConferenceEntry;
import pl.bramevex.myconf.speaker.model.Speaker;
import pl.bramevex.myconf.speakers.data.ContactStore;

/**
 * Program queries on the congress database: conferences, sessions, events (presentations), the
 * events and sessions of a person, days, streams and materials.
 */
public class DataQueries {

    /** An event with its session: the columns read by readEvent. */
    private static final String EVENT_QUERY = "select e.id, e.session_id, e.title, s.title, coalesce(e.place, s.place),"
            + " e.start_date, e.end_date, s.start_date, s.end_date, e.abstract from event e join session s on s.id = e.session_id ";

    /**
     * Returns null unless the conference exists and belongs to congress localId. Its contacts are
     * the persons linked through conference_contact, sorted by last name then first name, and null
     * when there are none.
     */
    public static ConferenceDetails loadConferenceDetails(Context context, int conferenceId, int localId,
                                                             SQLiteDatabase db) {
        ConferenceDetails result = null;
        Cursor cursor = db.rawQuery("select name, start_date, end_date, description, logo from conference"
                        + " where id = ? and congress_id = ?",
                new String[]{String.valueOf(conferenceId), String.valueOf(localId)});
        if (cursor.moveToFirst()) {
            ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
            Cursor contactCursor = db.rawQuery("select p.first_name, p.last_name, p.email, p.phone, p.website, p.extra_info"
                            + " from conference_contact cc join person p on p.id = cc.person_id where cc.conference_id = ?"
                            + " order by p.last_name, p.first_name",
                    new String[]{String.valueOf(conferenceId)});
            while (contactCursor.moveToNext()) {
                // The eight ContactInfo positions follow the order CongressInfoRepository uses.
                // Here address and fax are null, and extra_info takes the seventh position, where
                // that class passes company.
                contacts.add(new ContactInfo(contactCursor.getString(0), contactCursor.getString(1),
                        contactCursor.getString(2), contactCursor.getString(3), contactCursor.getString(4), null,
                        contactCursor.getString(5), null));
            }
            contactCursor.close();
            // Columns 0 to 4 are name, start_date, end_date, description and logo.
            result = new ConferenceDetails(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), contacts.isEmpty() ? null : contacts, cursor.getString(4));
        }
        cursor.close();
        return result;
    }

    /**
     * The four role methods differ only in the role name, which must match role.name exactly. Each
     * returns null when the person has no event in that role.
     */
    public static ArrayList<EventInfo> getPresenterEvents(Context context, int contactId, SQLiteDatabase db) {
        return getPersonEvents(contactId, "Presenter", db);
    }

    public static ArrayList<EventInfo> getAuthorEvents(Context context, int contactId, SQLiteDatabase db) {
        return getPersonEvents(contactId, "Author", db);
    }

    public static ArrayList<EventInfo> getSpeakerEvents(Context context, int contactId, SQLiteDatabase db) {
        return getPersonEvents(contactId, "Speaker", db);
    }

    public static ArrayList<EventInfo> getDiscussantEvents(Context context, int contactId, SQLiteDatabase db) {
        return getPersonEvents(contactId, "Discussant", db);
    }

    /** The sessions the person has a role in (e.g. chairs), null when there are none. */
    public static ArrayList<CongressInfo> getSessions(Context context, int contactId, SQLiteDatabase db) {
        // distinct keeps one row per session even when the person holds several roles in it. The
        // left joins keep sessions that have no conference or congress, and for those the logo,
        // congress place and conference name are null.
        ArrayList<CongressInfo> sessions = new ArrayList<CongressInfo>();
        Cursor cursor = db.rawQuery("select distinct s.id, s.title, s.description, s.start_date, c.logo, s.place, g.place,"
                        + " c.name, s.end_date from session s join session_role sr on sr.session_id = s.id"
                        + " left join conference c on c.id = s.conference_id left join congress g on g.id = c.congress_id"
                        + " where sr.person_id = ? order by s.start_date, s.id",
                new String[]{String.valueOf(contactId)});
        while (cursor.moveToNext()) {
            sessions.add(new CongressInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                    cursor.getString(8)));
        }
        cursor.close();
        return sessions.isEmpty() ? null : sessions;
    }

    /**
     * A session with its chairs grouped by role (one Section per role), the speakers and authors
     * of its events and the materials of its events. Null when there is no such session.
     */
    public static BaseModel getSession(Context context, int id, SQLiteDatabase db) {
        BaseModel result = null;
        Cursor cursor = db.rawQuery("select s.title, s.description, s.start_date, c.logo, s.place, g.place, c.name, s.end_date"
                        + " from session s left join conference c on c.id = s.conference_id"
                        + " left join congress g on g.id = c.congress_id where s.id = ?",
                new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            // Each helper runs its own queries. The materials are the documents of every event in
            // the session, ordered by event start and then by document id.
            ArrayList<Section> sections = getChairSections(id, db);
            ArrayList<Speaker> speakers = getSessionPersons(id, "Speaker", db);
            ArrayList<Speaker> authors = getSessionPersons(id, "Author", db);
            ArrayList<DescriptionLink> materials = new ArrayList<DescriptionLink>();
            Cursor docCursor = db.rawQuery("select d.name, d.url from document d join event e on e.id = d.event_id"
                    + " where e.session_id = ? order by e.start_date, d.id", new String[]{String.valueOf(id)});
            while (docCursor.moveToNext()) {
                materials.add(new DescriptionLink(docCursor.getString(0), docCursor.getString(1)));
            }
            docCursor.close();
            // The column order (title, description, start_date, logo, session place, congress
            // place, conference name, end_date) matches BaseModel's name, description, startDate,
            // image, venue, city, organizer and endDate. Empty lists become null, so callers only
            // test for null.
            result = new BaseModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                    sections.isEmpty() ? null : sections, speakers.isEmpty() ? null : speakers,
                    authors.isEmpty() ? null : authors, materials.isEmpty() ? null : materials);
        }
        cursor.close();
        return result;
    }

    /**
     * An event (presentation) for its detail screen: its title, abstract and own times (null when
     * it has none), its session's chairs by role, its own speakers, authors and materials.
     */
    public static BaseModel getEventModel(Context context, int eventId, SQLiteDatabase db) {
        BaseModel result = null;
        Cursor cursor = db.rawQuery("select title, abstract, start_date, end_date, session_id from event where id = ?",
                new String[]{String.valueOf(eventId)});
        if (cursor.moveToFirst()) {
            // The chairs come from the event's session, through session_id in column 4, not from
            // the event itself.
            ArrayList<Section> sections = getChairSections(cursor.getInt(4), db);
            ArrayList<Speaker> speakers = ContactStore.getEventPersons(eventId, "Speaker", db);
            ArrayList<Speaker> authors = ContactStore.getEventPersons(eventId, "Author", db);
            ArrayList<DescriptionLink> materials = new ArrayList<DescriptionLink>();
            Cursor docCursor = db.rawQuery("select name, url from document where event_id = ? order by id",
                    new String[]{String.valueOf(eventId)});
            while (docCursor.moveToNext()) {
                materials.add(new DescriptionLink(docCursor.getString(0), docCursor.getString(1)));
            }
            docCursor.close();
            // Image, venue, city and organizer are null for an event here; column 3 is its end
            // date.
            result = new BaseModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), null, null, null, null,
                    cursor.getString(3), sections.isEmpty() ? null : sections, speakers.isEmpty() ? null : speakers,
                    authors.isEmpty() ? null : authors, materials.isEmpty() ? null : materials);
        }
        cursor.close();
        return result;
    }

    /** A session as an agenda entry: its title, place, times and description. */
    public static EventInfo getEvent(Context context, int id, SQLiteDatabase db) {
        EventInfo result = null;
        Cursor cursor = db.rawQuery("select id, title, place, start_date, end_date, description from session where id = ?",
                new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            // A session has no parent, so it fills both id positions, both title positions and
            // both pairs of time positions. displayDate then formats its start and end.
            result = new EventInfo(cursor.getInt(0), cursor.getInt(0), cursor.getString(1), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(3),
                    cursor.getString(4), displayDate(cursor.getString(3), cursor.getString(4)), cursor.getString(5));
        }
        cursor.close();
        return result;
    }

    /**
     * An event (presentation) with its session; start and end times are the event's own, or the
     * session's when the event has none.
     */
    public static EventInfo getEventInfo(Context context, int eventId, SQLiteDatabase db) {
        EventInfo result = null;
        Cursor cursor = db.rawQuery(EVENT_QUERY + "where e.id = ?", new String[]{String.valueOf(eventId)});
        if (cursor.moveToFirst()) {
            // With false, readEvent falls back to the session's times only where the event has
            // none of its own.
            result = readEvent(cursor, false);
        }
        cursor.close();
        return result;
    }

    /**
     * An event (presentation) with its session; start and end dates are the event's own (null when
     * it has none), start and end times those of its session.
     */
    public static EventInfo getEventDetails(Context context, int eventId, SQLiteDatabase db) {
        EventInfo result = null;
        Cursor cursor = db.rawQuery(EVENT_QUERY + "where e.id = ?", new String[]{String.valueOf(eventId)});
        if (cursor.moveToFirst()) {
            // With true, readEvent always takes the session's times as the start and end.
            result = readEvent(cursor, true);
        }
        cursor.close();
        return result;
    }

    /**
     * The days ("yyyy-MM-dd") that have sessions in the congress, limited to the user's
     * conferences when given, in ascending order.
     */
    public static ArrayList<String> loadDays(Context context, int congressId, ArrayList<ConferenceEntry> conferences,
                                             SQLiteDatabase db) {
        ArrayList<String> args = new ArrayList<String>();
        args.add(String.valueOf(congressId));
        // substr(start_date, 1, 10) cuts "yyyy-MM-dd HH:mm:ss" down to its day. Sessions without a
        // start are left out, so null never appears as a day.
        String query = "select distinct substr(s.start_date, 1, 10) as day from session s join conference c"
                + " on c.id = s.conference_id where c.congress_id = ? and s.start_date is not null";
        // A null or empty list means no filter, and every conference of the congress counts. The
        // values are added after congressId in the same order as their placeholders.
        if (conferences != null && !conferences.isEmpty()) {
            query += " and c.id in (" + placeholders(conferences.size()) + ")";
            for (ConferenceEntry entry : conferences) {
                args.add(entry.getValue());
            }
        }
        ArrayList<String> days = new ArrayList<String>();
        // Sorting the day texts as strings gives time order because the format is fixed-width with
        // the year first.
        Cursor cursor = db.rawQuery(query + " order by day", args.toArray(new String[args.size()]));
        while (cursor.moveToNext()) {
            days.add(cursor.getString(0));
        }
        cursor.close();
        return days;
    }

    /**
     * The conferences of the congress that have sessions on the day ("yyyy-MM-dd"), limited to
     * the user's conferences when given, in the congress's order.
     */
    public static ArrayList<ConferenceGroup> getDayConferences(Context context, int congressId, String day,
                                                          ArrayList<ConferenceEntry> conferences, SQLiteDatabase db) {
        ArrayList<String> args = new ArrayList<String>();
        args.add(String.valueOf(congressId));
        args.add(day);
        // The bound values follow placeholder order: congressId, then day for the exists subquery,
        // then any conference values added below.
        String query = "select c.id, c.name from conference c where c.congress_id = ? and exists (select s.id from session s"
                + " where s.conference_id = c.id and substr(s.start_date, 1, 10) = ?)";
        if (conferences != null && !conferences.isEmpty()) {
            query += " and c.id in (" + placeholders(conferences.size()) + ")";
            for (ConferenceEntry entry : conferences) {
                args.add(entry.getValue());
            }
        }
        ArrayList<ConferenceGroup> groups = new ArrayList<ConferenceGroup>();
        // Sorting by ord, then id, keeps the congress's own order, with id breaking ties.
        Cursor cursor = db.rawQuery(query + " order by c.ord, c.id", args.toArray(new String[args.size()]));
        while (cursor.moveToNext()) {
            groups.add(new ConferenceGroup(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return groups;
    }

    /** The sessions of a conference on the day ("yyyy-MM-dd") in time order, with chairs and tags. */
    public static ArrayList<SessionItem> getDaySessions(Context context, int conferenceId, String day, SQLiteDatabase db) {
        ArrayList<SessionItem> sessions = new ArrayList<SessionItem>();
        Cursor cursor = db.rawQuery("select id, start_date, end_date, place, title from session where conference_id = ?"
                        + " and substr(start_date, 1, 10) = ? order by start_date, id",
                new String[]{String.valueOf(conferenceId), day});
        // Each session runs two more queries, one for its tags in idx order and one for its
        // chairs. Tags stay an empty list when there are none, while chairs become null.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            ArrayList<SessionTag> tags = new ArrayList<SessionTag>();
            Cursor tagCursor = db.rawQuery("select t.color, t.idx from session_tag st join tag t on t.id = st.tag_id"
                    + " where st.session_id = ? order by t.idx", new String[]{String.valueOf(id)});
            while (tagCursor.moveToNext()) {
                tags.add(new SessionTag(tagCursor.getString(0), tagCursor.getInt(1)));
            }
            tagCursor.close();
            // The chairs from ContactStore.getChairs are copied into a new ArrayList before the
            // empty check.
            ArrayList<Speaker> chairs = new ArrayList<Speaker>(ContactStore.getChairs(id, db));
            // Columns 1 to 4 are start, end, place and title; the title goes last to fit the
            // SessionItem constructor.
            sessions.add(new SessionItem(id, cursor.getString(1), cursor.getString(2), chairs.isEmpty() ? null : chairs,
                    cursor.getString(3), tags, cursor.getString(4)));
        }
        cursor.close();
        return sessions;
    }

    /** The video streams of a session itself (not of its events). */
    public static ArrayList<ListEntry> getVideoStreams(Context context, int sessionId, SQLiteDatabase db) {
        // The condition event_id is null leaves out streams attached to one of the session's
        // events.
        return readStreams(db, "select url from stream where session_id = ? and event_id is null order by id", sessionId);
    }

    public static ArrayList<ListEntry> getStreams(Context context, int eventId, SQLiteDatabase db) {
        return readStreams(db, "select url from stream where event_id = ? order by id", eventId);
    }

    /** The session's day "yyyy-MM-dd", or null when it has no start. */
    public static String getSessionDay(Context context, int sessionId, SQLiteDatabase db) {
        // day also stays null when no session has that id, and a session with a null start gives
        // null from substr.
        String day = null;
        Cursor cursor = db.rawQuery("select substr(start_date, 1, 10) from session where id = ?",
                new String[]{String.valueOf(sessionId)});
        if (cursor.moveToFirst()) {
            day = cursor.getString(0);
        }
        cursor.close();
        return day;
    }

    /** The events of a session in time order, each with its speakers. */
    public static List<Event> getRelatedEvents(Context context, int sessionId, SQLiteDatabase db) {
        List<Event> events = new ArrayList<Event>();
        // Capacity and rating are read as int and float. Each event also gets its speakers through
        // ContactStore.getEventPersons, which is one more query per event.
        Cursor cursor = db.rawQuery("select id, title, place, start_date, capacity, rating from event where session_id = ?"
                + " order by start_date, id", new String[]{String.valueOf(sessionId)});
        while (cursor.moveToNext()) {
            events.add(new Event(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    ContactStore.getEventPersons(cursor.getInt(0), "Speaker", db), cursor.getInt(4), cursor.getFloat(5)));
        }
        cursor.close();
        return events;
    }

    private static ArrayList<EventInfo> getPersonEvents(int contactId, String role, SQLiteDatabase db) {
        ArrayList<EventInfo> events = new ArrayList<EventInfo>();
        // EVENT_QUERY ends with a space, so the joins can be appended directly. Events are ordered
        // by their own start, or by their session's start when they have none, then by id.
        Cursor cursor = db.rawQuery(EVENT_QUERY + "join event_role er on er.event_id = e.id join role r on r.id = er.role_id"
                        + " where er.person_id = ? and r.name = ? order by coalesce(e.start_date, s.start_date), e.id",
                new String[]{String.valueOf(contactId), role});
        while (cursor.moveToNext()) {
            events.add(readEvent(cursor, false));
        }
        cursor.close();
        return events.isEmpty() ? null : events;
    }

    /** The chairs of a session grouped by role, one Section per role. */
    private static ArrayList<Section> getChairSections(int sessionId, SQLiteDatabase db) {
        ArrayList<Section> sections = new ArrayList<Section>();
        // distinct yields each role once even when several persons hold it. Every role found in
        // session_role becomes its own Section, whatever the role is.
        Cursor roleCursor = db.rawQuery("select distinct r.id, r.name from session_role sr join role r on r.id = sr.role_id"
                + " where sr.session_id = ? order by r.id", new String[]{String.valueOf(sessionId)});
        while (roleCursor.moveToNext()) {
            // A second query per role reads that role's persons, sorted by last name then first
            // name. The Section takes the role id, the role name and that list.
            ArrayList<Speaker> chairs = ContactStore.readSpeakers(db, "select p.id, p.code, p.unique_id, p.first_name,"
                            + " p.last_name, p.email, p.biography, p.extra_info, p.photo_path, p.photo_url from person p"
                            + " join session_role sr on sr.person_id = p.id where sr.session_id = ? and sr.role_id = ?"
                            + " order by p.last_name, p.first_name",
                    new String[]{String.valueOf(sessionId), String.valueOf(roleCursor.getInt(0))});
            sections.add(new Section(roleCursor.getInt(0), roleCursor.getString(1), chairs));
        }
        roleCursor.close();
        return sections;
    }

    /** The distinct persons having the named role in the events of a session. */
    private static ArrayList<Speaker> getSessionPersons(int sessionId, String role, SQLiteDatabase db) {
        // distinct lists a person once even when they hold the role in several events of the
        // session.
        return ContactStore.readSpeakers(db, "select distinct p.id, p.code, p.unique_id, p.first_name, p.last_name, p.email,"
                        + " p.biography, p.extra_info, p.photo_path, p.photo_url from person p"
                        + " join event_role er on er.person_id = p.id join role r on r.id = er.role_id"
                        + " join event e on e.id = er.event_id where e.session_id = ? and r.name = ?"
                        + " order by p.last_name, p.first_name",
                new String[]{String.valueOf(sessionId), role});
    }

    /** Reads a row of EVENT_QUERY; sessionTimes picks the session's times as start and end time. */
    private static EventInfo readEvent(Cursor cursor, boolean sessionTimes) {
        // Columns 5 to 8 are the event's and the session's start and end. Columns 0 to 4 are the
        // event id, session id, event title, session title and place, where place prefers the
        // event's own.
        String eventStart = cursor.getString(5);
        String eventEnd = cursor.getString(6);
        String sessionStart = cursor.getString(7);
        String sessionEnd = cursor.getString(8);
        // With sessionTimes false, an event with a null start in a session starting at 09:00 gets
        // the session's start. With sessionTimes true, the session's time wins even when the event
        // has its own.
        String start = sessionTimes || eventStart == null ? sessionStart : eventStart;
        String end = sessionTimes || eventEnd == null ? sessionEnd : eventEnd;
        return new EventInfo(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), eventStart, eventEnd, start, end,
                displayDate(eventStart != null ? eventStart : sessionStart, eventEnd != null ? eventEnd : sessionEnd),
                cursor.getString(9));
    }

    /**
     * Both stream queries have exactly one placeholder, and it receives the id.
     */
    private static ArrayList<ListEntry> readStreams(SQLiteDatabase db, String query, int id) {
        ArrayList<ListEntry> streams = new ArrayList<ListEntry>();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        while (cursor.moveToNext()) {
            streams.add(new ListEntry(cursor.getString(0)));
        }
        cursor.close();
        return streams;
    }

    /** "2019-03-19 09:30:00" and "2019-03-19 10:15:00" give "2019-03-19 09:30 - 10:15". */
    private static String displayDate(String start, String end) {
        // A null or shorter start comes back unchanged, so a bare 10-character day text is
        // returned as it is.
        if (start == null || start.length() < 16) {
            return start;
        }
        String text = start.substring(0, 16);
        // An end shorter than 16 characters is dropped, leaving just "yyyy-MM-dd HH:mm". Otherwise
        // substring(11, 16) takes the end's HH:mm.
        if (end != null && end.length() >= 16) {
            text += " - " + end.substring(11, 16);
        }
        return text;
    }

    /**
     * A count of 3 gives "?, ?, ?", and 0 gives an empty string. The callers here only use it with
     * a non-empty list.
     */
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ", ?");
        }
        return builder.toString();
    }
}
