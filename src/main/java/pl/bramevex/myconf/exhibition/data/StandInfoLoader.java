/*
 * Builds the stands list and the stand detail data from the congress database. Both list overloads
 * share one select and one order clause and hand their cursor to readGroups. readGroups folds the
 * rows into StandGroup objects and marks each stand visited from AgendaDao's stand ids. The detail
 * load runs one stand query and then, only for a found stand, separate queries for its plan area,
 * additional info and persons. All cursors, including the one readGroups receives, are closed in
 * finally blocks.
 */
package pl.bramevex.myconf.exhibition.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.bramevex.myconf.contact.model.AdditionalInfo;
import pl.bramevex.myconf.contact.model.ContactInfo;
import pl.bramevex.myconf.exhibition.model.Stand;
import pl.bramevex.myconf.exhibition.model.StandGroup;
import pl.bramevex.myconf.exhibition.model.StandInfo;
import pl.bramevex.myconf.planner.data.AgendaDao;
import pl.bramevex.myconf.shapes.Region;
import pl.bramevex.myconf.speaker.model.Speaker;
import pl.bramevex.myconf.venue.data.VenueDataReader;

/**
 * Reads the stands of the exhibitions of a congress (table stand), grouped by exhibition, and
 * everything shown about one stand: its additional info, persons, contact and place on a plan.
 */
public class StandInfoLoader {

    /**
     * readGroups reads these columns by position (0 exhibition id, 1 exhibition name, 2 stand id,
     * 3 number, 4 name, 5 logo), so changing the list means changing it too. The where clause is
     * left open so filters can be appended with "and".
     */
    private static final String STANDS_QUERY = "select e.id, e.name, s.id, s.number, s.name, s.logo"
            + " from exhibition e join stand s on (s.exhibition_id = e.id) where e.congress_id = ?";
    /**
     * Appended after any filters. Ordering by e.ord then e.id keeps all rows of one exhibition
     * adjacent, which the grouping in readGroups relies on.
     */
    private static final String STANDS_ORDER = " order by e.ord, e.id, s.ord, s.id";

    /**
     * Every stand of the congress, grouped by exhibition. A stand is visited when the planner
     * keeps it for the congress of the given sequence.
     */
    public static ArrayList<StandGroup> load(Context context, int congressId, SQLiteDatabase db, int sequence) {
        Cursor cursor = db.rawQuery(STANDS_QUERY + STANDS_ORDER, new String[]{String.valueOf(congressId)});
        return readGroups(cursor, context, sequence);
    }

    /**
     * The stands of the congress whose name, number and institution contain the given texts
     * (ignoring case); a null or empty text does not filter.
     */
    public static ArrayList<StandGroup> load(Context context, int congressId, String standName, String standNo,
                                             String institutionName, SQLiteDatabase db, int sequence) {
        // Each non-empty text adds one clause and one argument in the same order, so placeholders
        // and arguments line up. Example: standName "ab" and standNo "12" append "and s.name like
        // ? and s.number like ?" with args [congressId, "%ab%", "%12%"].
        String query = STANDS_QUERY;
        ArrayList<String> args = new ArrayList<String>();
        args.add(String.valueOf(congressId));
        if (standName != null && standName.length() > 0) {
            query += " and s.name like ?";
            args.add("%" + standName + "%");
        }
        if (standNo != null && standNo.length() > 0) {
            query += " and s.number like ?";
            args.add("%" + standNo + "%");
        }
        if (institutionName != null && institutionName.length() > 0) {
            query += " and s.institution like ?";
            args.add("%" + institutionName + "%");
        }
        Cursor cursor = db.rawQuery(query + STANDS_ORDER, args.toArray(new String[args.size()]));
        return readGroups(cursor, context, sequence);
    }

    private static ArrayList<StandGroup> readGroups(Cursor cursor, Context context, int sequence) {
        // The planner's stand ids are wrapped in a list for contains; standId is boxed and
        // compared by equals.
        List<Integer> visited = Arrays.asList(AgendaDao.getStandIds(sequence, context));
        ArrayList<StandGroup> groups = new ArrayList<StandGroup>();
        StandGroup group = null;
        try {
            while (cursor.moveToNext()) {
                // A new group starts whenever the exhibition id differs from the previous row's,
                // so rows for A, A, B give group A with two stands and group B with one. An
                // exhibition with no stands never appears, because the inner join drops it.
                if (group == null || group.getId() != cursor.getInt(0)) {
                    group = new StandGroup(cursor.getInt(0), cursor.getString(1));
                    groups.add(group);
                }
                int standId = cursor.getInt(2);
                group.getStands().add(new Stand(standId, cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), visited.contains(standId)));
            }
        } finally {
            cursor.close();
        }
        return groups;
    }

    /** Everything shown about one stand, or null when there is no stand with that id. */
    public static StandInfo load(int standId, Context context, SQLiteDatabase db) {
        StandInfo stand = null;
        String[] args = new String[]{String.valueOf(standId)};
        // The left join keeps a stand that has no contact row. In that case the contact columns
        // read null, and c.id at index 4 decides whether a ContactInfo is built.
        Cursor cursor = db.rawQuery("select s.name, s.name_prefix, s.description, s.logo, c.id, c.first_name, c.last_name,"
                + " c.email, c.phone, c.website, c.address, c.company, c.fax"
                + " from stand s left join contact_info c on (c.id = s.contact_id) where s.id = ?", args);
        try {
            if (cursor.moveToFirst()) {
                ContactInfo contact = cursor.isNull(4) ? null : new ContactInfo(cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
                        cursor.getString(11), cursor.getString(12));
                String mapPath = null;
                Region mapPoints = null;
                // Only the first plan area is used, taken by plan order and then area id, so a
                // stand placed on several plans shows on one of them. The same args array fits
                // because this query also takes only the stand id.
                Cursor area = db.rawQuery("select p.image, pa.id from plan_area pa join plan p on (p.id = pa.plan_id)"
                        + " where pa.stand_id = ? order by p.ord, p.id, pa.id limit 1", args);
                try {
                    if (area.moveToFirst()) {
                        mapPath = area.getString(0);
                        // mapPath and mapPoints are set together here, so they are either both set
                        // or both null.
                        mapPoints = VenueDataReader.loadRegion(area.getInt(1), db);
                    }
                } finally {
                    area.close();
                }
                // Additional info and persons are queried only when the stand was found, each by
                // its own query while the stand cursor is still open.
                stand = new StandInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        loadAdditionalInfo(standId, db), loadPersons(standId, db), contact, mapPath, mapPoints);
            }
        } finally {
            cursor.close();
        }
        return stand;
    }

    /** True when stand voting is on for the exhibition. */
    public static boolean isVotable(int exhibitionId, Context context, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select voting from exhibition where id = ?",
                new String[]{String.valueOf(exhibitionId)});
        try {
            // An unknown exhibition id gives false, and so does any voting value other than 1.
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    /** The additional info of a stand in its order, or null when it has none. */
    private static List<AdditionalInfo> loadAdditionalInfo(int standId, SQLiteDatabase db) {
        // Stays null until the first row arrives, so a stand without additional info gives null
        // rather than an empty list.
        List<AdditionalInfo> result = null;
        Cursor cursor = db.rawQuery("select label, value, details from stand_additional_info where stand_id = ? order by ord, id",
                new String[]{String.valueOf(standId)});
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

    /** The persons of a stand (table person through stand_person) in their order, or null when it has none. */
    private static List<Speaker> loadPersons(int standId, SQLiteDatabase db) {
        List<Speaker> result = null;
        Cursor cursor = db.rawQuery("select p.id, p.code, p.unique_id, p.first_name, p.last_name, p.email, p.biography,"
                        + " p.extra_info, p.photo_path, p.photo_url from stand_person sp join person p on (p.id = sp.person_id)"
                        + " where sp.stand_id = ? order by sp.ord, p.id",
                new String[]{String.valueOf(standId)});
        try {
            while (cursor.moveToNext()) {
                if (result == null) {
                    result = new ArrayList<Speaker>();
                }
                // The last argument is a fresh empty list; this query puts nothing into it.
                result.add(new Speaker(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9), new ArrayList<String>()));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
