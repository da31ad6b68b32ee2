/*
 * Reads persons and their roles from the congress database for the speaker, chair and contact
 * screens. Every person list goes through readSpeakers, which first loads the role labels of all
 * persons into a map and then builds a Speaker for each row of the caller's query. Those queries
 * must therefore start with PERSON_COLUMNS in that order. Single-contact lookups share
 * CONTACT_QUERY and readContact, which keep only the first matching row.
 */
package pl.bramevex.myconf.speakers.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import pl.bramevex.myconf.chair.model.Chairperson;
import pl.bramevex.myconf.contacts.model.Contact;
import pl.bramevex.myconf.speaker.model.Speaker;

/**
 * Persons of the congress database: every person with a role in a session or an event, their
 * roles, and one person by id, email or unique id.
 */
public class ContactStore {

    /**
     * Column order matters: readSpeakers reads these by position, 0 to 9, into the Speaker
     * constructor.
     */
    private static final String PERSON_COLUMNS =
            "p.id, p.code, p.unique_id, p.first_name, p.last_name, p.email, p.biography, p.extra_info, p.photo_path, p.photo_url";

    /**
     * Ends with "where " so that callers append one condition with a single ? placeholder.
     * readContact reads the columns by position, with id last as an int.
     */
    private static final String CONTACT_QUERY =
            "select first_name, last_name, email, biography, website, photo, photo_url, id from person where ";

    /** Every person who chairs a session or has a role in an event, with his or her roles. */
    public static ArrayList<Speaker> getSpeakers(Context context, SQLiteDatabase db) {
        // Not restricted to a congress and given no order, so rows come in whatever order SQLite
        // returns them.
        return readSpeakers(db, "select " + PERSON_COLUMNS + " from person p where p.id in "
                + "(select person_id from session_role union select person_id from event_role)", new String[0]);
    }

    /** True when some person has a role in a session of the congress (its id in the database). */
    public static boolean hasSpeakers(Context context, int congressId, SQLiteDatabase db) {
        // Despite the name, event roles count too. The limit applies to the whole union, so at
        // most one row comes back, and the congress id is bound twice, once for each branch.
        Cursor cursor = db.rawQuery("select sr.person_id from session_role sr join session s on s.id = sr.session_id "
                        + "join conference c on c.id = s.conference_id where c.congress_id = ? "
                        + "union select er.person_id from event_role er join event e on e.id = er.event_id "
                        + "join session s on s.id = e.session_id join conference c on c.id = s.conference_id "
                        + "where c.congress_id = ? limit 1",
                new String[]{String.valueOf(congressId), String.valueOf(congressId)});
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    public static Contact getById(int id, SQLiteDatabase db) {
        return readContact(db, CONTACT_QUERY + "id = ?", String.valueOf(id));
    }

    public static Contact getByEmail(String email, SQLiteDatabase db) {
        return readContact(db, CONTACT_QUERY + "email = ?", email);
    }

    public static Contact getByUniqueId(String uniqueId, SQLiteDatabase db) {
        return readContact(db, CONTACT_QUERY + "unique_id = ?", uniqueId);
    }

    /** The chairs of a session (its persons in session_role), ordered by last name. */
    public static ArrayList<Chairperson> getChairs(int sessionId, SQLiteDatabase db) {
        // A person is listed once even when holding several session roles, since the filter is an
        // in-subquery rather than a join.
        ArrayList<Speaker> persons = readSpeakers(db, "select " + PERSON_COLUMNS + " from person p where p.id in "
                + "(select person_id from session_role where session_id = ?) order by p.last_name, p.first_name",
                new String[]{String.valueOf(sessionId)});
        ArrayList<Chairperson> chairs = new ArrayList<Chairperson>(persons.size());
        for (Speaker s : persons) {
            // Each chair is built from a full Speaker, so it carries the person's roles from all
            // sessions and events, not only from this session.
            chairs.add(new Chairperson(s));
        }
        return chairs;
    }

    /** The persons having the named role (e.g. "Speaker", "Author") in an event. */
    public static ArrayList<Speaker> getEventPersons(int eventId, String role, SQLiteDatabase db) {
        // The role name must equal the stored name exactly, case included, under SQLite's default
        // comparison.
        return readSpeakers(db, "select " + PERSON_COLUMNS + " from person p join event_role er on er.person_id = p.id "
                + "join role r on r.id = er.role_id where er.event_id = ? and r.name = ? order by p.last_name, p.first_name",
                new String[]{String.valueOf(eventId), role});
    }

    /**
     * Runs a query whose first columns are PERSON_COLUMNS and adds each person's roles, each as
     * its upper-case first letter followed by the role name ("SSpeaker").
     */
    public static ArrayList<Speaker> readSpeakers(SQLiteDatabase db, String query, String[] args) {
        // Maps each person id to that person's labels. It covers every person with any role,
        // whatever the caller's query selects.
        HashMap<Integer, ArrayList<String>> roles = new HashMap<Integer, ArrayList<String>>();
        // distinct folds a role held in both a session and an event, or in several of them, into
        // one label. Labels follow role id order.
        Cursor cursor = db.rawQuery("select distinct x.person_id, r.name from "
                + "(select person_id, role_id from session_role union select person_id, role_id from event_role) x "
                + "join role r on r.id = x.role_id order by x.person_id, r.id", new String[0]);
        while (cursor.moveToNext()) {
            ArrayList<String> list = roles.get(cursor.getInt(0));
            if (list == null) {
                // The list is created before the name check, so a person whose only roles have
                // empty or null names still gets an empty list.
                list = new ArrayList<String>();
                roles.put(cursor.getInt(0), list);
            }
            String name = cursor.getString(1);
            if (name != null && name.length() > 0) {
                // Only the first letter is added in upper case: "chair" becomes "Cchair" and
                // "Speaker" becomes "SSpeaker".
                list.add(name.substring(0, 1).toUpperCase() + name);
            }
        }
        cursor.close();

        ArrayList<Speaker> speakers = new ArrayList<Speaker>();
        cursor = db.rawQuery(query, args);
        while (cursor.moveToNext()) {
            // A person without roles gets a fresh empty list, so getRoles on these speakers is
            // never null. Rows of the same person receive the same list object from the map.
            ArrayList<String> personRoles = roles.get(cursor.getInt(0));
            speakers.add(new Speaker(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                    cursor.getString(8), cursor.getString(9),
                    personRoles == null ? new ArrayList<String>() : personRoles));
        }
        cursor.close();
        return speakers;
    }

    private static Contact readContact(SQLiteDatabase db, String query, String value) {
        Contact contact = null;
        Cursor cursor = db.rawQuery(query, new String[]{value});
        // Only the first row is used; no matching row gives null.
        if (cursor.moveToFirst()) {
            contact = new Contact(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7));
        }
        cursor.close();
        return contact;
    }
}
