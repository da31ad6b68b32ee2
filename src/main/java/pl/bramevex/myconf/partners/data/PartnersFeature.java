/*
 * Builds the sponsor views of a congress from the database passed in. Groups of each kind are read
 * in ord, then id, order, and a second query fills each group with its members. A sponsor's page
 * combines its own row with its additional info and its contact row. All methods are static and
 * stateless, and the Context parameters are not used by these queries. Every cursor is closed in a
 * finally block, so a query or constructor that fails still releases it.
 */
package pl.bramevex.myconf.partners.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Hashtable;

import pl.bramevex.myconf.contact.model.AdditionalInfo;
import pl.bramevex.myconf.contact.model.ContactInfo;
import pl.bramevex.myconf.sponsors.model.Sponsor;
import pl.bramevex.myconf.sponsors.model.SponsorCategory;
import pl.bramevex.myconf.sponsors.model.SponsorGroup;
import pl.bramevex.myconf.sponsors.model.SponsorInfo;
import pl.bramevex.myconf.sponsors.model.SponsorItem;

/**
 * Reads the sponsors (partners) of a congress. Sponsors are listed in groups (table sponsor_group):
 * sponsored items (kind 1) and sponsor categories (kind 2), each with its sponsors in
 * sponsor_group_member.
 */
public class PartnersFeature {

    /**
     * Values of sponsor_group.kind that readGroups uses to choose which groups a list shows.
     */
    private static final int KIND_ITEM = 1;
    private static final int KIND_CATEGORY = 2;

    /** True when the congress lists any sponsor. */
    public static boolean hasPartners(Context context, int congressId, SQLiteDatabase db) {
        // limit 1 stops at the first member found, because only existence matters; a group without
        // members does not count.
        Cursor cursor = db.rawQuery("select m.sponsor_id from sponsor_group g join sponsor_group_member m on (m.group_id = g.id)"
                + " where g.congress_id = ? limit 1", new String[]{String.valueOf(congressId)});
        try {
            // Because of the limit, getCount here is either 0 or 1.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** The sponsored items of the congress with their sponsors. */
    public static ArrayList<SponsorItem> getSponsorItems(Context context, int congressId, SQLiteDatabase db) {
        ArrayList<SponsorItem> result = new ArrayList<SponsorItem>();
        Cursor cursor = readGroups(congressId, KIND_ITEM, db);
        try {
            while (cursor.moveToNext()) {
                // Column 1 is the group name and column 0 its id, which is used to load the
                // members right away, so one extra query runs for each group.
                SponsorItem item = new SponsorItem(cursor.getString(1));
                readMembers(item, cursor.getInt(0), db);
                result.add(item);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The sponsor categories of the congress with their sponsors. */
    public static ArrayList<SponsorCategory> getSponsorCategories(Context context, int congressId, SQLiteDatabase db) {
        ArrayList<SponsorCategory> result = new ArrayList<SponsorCategory>();
        Cursor cursor = readGroups(congressId, KIND_CATEGORY, db);
        try {
            while (cursor.moveToNext()) {
                SponsorCategory category = new SponsorCategory(cursor.getString(1));
                // Same pattern as getSponsorItems; only the kind and the group type created
                // differ.
                readMembers(category, cursor.getInt(0), db);
                result.add(category);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Name and logo of every sponsor, by sponsor id. */
    public static Hashtable<Integer, SponsorInfo> getSponsorsById(Context context, SQLiteDatabase db) {
        Hashtable<Integer, SponsorInfo> result = new Hashtable<Integer, SponsorInfo>();
        // Reads all sponsors regardless of congress; if an id repeated, put would keep the last
        // row.
        Cursor cursor = db.rawQuery("select id, name, logo from sponsor", null);
        try {
            while (cursor.moveToNext()) {
                result.put(cursor.getInt(0), new SponsorInfo(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The detail page of a sponsor, or null when there is no sponsor with that id. */
    public static SponsorDetails loadSponsor(int sponsorId, Context context, SQLiteDatabase db) {
        SponsorDetails details = null;
        Cursor cursor = db.rawQuery("select long_name, description, webpage, logo, contact_id from sponsor where id = ?",
                new String[]{String.valueOf(sponsorId)});
        try {
            if (cursor.moveToFirst()) {
                // A null contact_id skips the contact query and leaves the contact null; a
                // contact_id with no contact_info row also gives null.
                ContactInfo contact = cursor.isNull(4) ? null : loadContact(cursor.getInt(4), db);
                // Additional info is loaded only after the sponsor row is known to exist, so an
                // unknown sponsor id costs a single query.
                details = new SponsorDetails(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), loadAdditionalInfo(sponsorId, db), contact);
            }
        } finally {
            cursor.close();
        }
        return details;
    }

    /** The sponsor with its description and logo label, or null when there is none with that id. */
    public static Sponsor loadSponsorDetails(int sponsorId, Context context, SQLiteDatabase db) {
        Sponsor sponsor = null;
        Cursor cursor = db.rawQuery("select id, description, logo_label from sponsor where id = ?",
                new String[]{String.valueOf(sponsorId)});
        try {
            if (cursor.moveToFirst()) {
                // Builds the same three values that readMembers reads for a group member, but the
                // description here comes from the sponsor row itself rather than from the group
                // membership.
                sponsor = new Sponsor(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
            }
        } finally {
            cursor.close();
        }
        return sponsor;
    }

    private static Cursor readGroups(int congressId, int kind, SQLiteDatabase db) {
        // The caller owns the returned cursor and must close it; both list methods do so in their
        // finally blocks.
        return db.rawQuery("select id, name from sponsor_group where congress_id = ? and kind = ? order by ord, id",
                new String[]{String.valueOf(congressId), String.valueOf(kind)});
    }

    private static void readMembers(SponsorGroup group, int groupId, SQLiteDatabase db) {
        // The inner join drops members whose sponsor_id has no sponsor row. Members are ordered by
        // ord, with ties broken by sponsor id.
        Cursor cursor = db.rawQuery("select m.sponsor_id, m.description, s.logo_label from sponsor_group_member m"
                        + " join sponsor s on (s.id = m.sponsor_id) where m.group_id = ? order by m.ord, s.id",
                new String[]{String.valueOf(groupId)});
        try {
            while (cursor.moveToNext()) {
                // Members are added to the list the group object exposes, so they accumulate in
                // the group passed in.
                group.getSponsors().add(new Sponsor(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
    }

    /** The additional info of a sponsor in its order, or null when it has none. */
    private static ArrayList<AdditionalInfo> loadAdditionalInfo(int sponsorId, SQLiteDatabase db) {
        // The list is created only on the first row, so a sponsor without additional info yields
        // null rather than an empty list, and SponsorDetails passes that null on.
        ArrayList<AdditionalInfo> result = null;
        Cursor cursor = db.rawQuery("select title, text, link from sponsor_additional_info where sponsor_id = ? order by ord, id",
                new String[]{String.valueOf(sponsorId)});
        try {
            while (cursor.moveToNext()) {
                if (result == null) {
                    result = new ArrayList<AdditionalInfo>();
                }
                result.add(new AdditionalInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** A row of contact_info, or null when there is none with that id. */
    private static ContactInfo loadContact(int contactId, SQLiteDatabase db) {
        ContactInfo contact = null;
        Cursor cursor = db.rawQuery("select first_name, last_name, email, phone, website, address, company, fax"
                + " from contact_info where id = ?", new String[]{String.valueOf(contactId)});
        try {
            if (cursor.moveToFirst()) {
                // Values are passed in select order: first name, last name, email, phone, website,
                // address, company, fax.
                contact = new ContactInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7));
            }
        } finally {
            cursor.close();
        }
        return contact;
    }
}
