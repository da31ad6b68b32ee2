/*
 * Static queries against a congress database that the caller has opened and keeps open. Each
 * method builds its objects from cursor rows and closes its cursor before returning. Information
 * entries are found by joining information, info and congress_info, so an entry only appears when
 * it is both of the requested type and linked to the congress. Plan loading nests: every plan row
 * runs loadAreas and every area row runs loadRegion, so a venue with P plans and A areas costs 1 +
 * P + A queries.
 */
package pl.bramevex.myconf.venue.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;

import java.util.ArrayList;

import pl.bramevex.myconf.data.info.InformationProvider;
import pl.bramevex.myconf.shapes.Circle;
import pl.bramevex.myconf.shapes.Rectangle;
import pl.bramevex.myconf.shapes.Region;
import pl.bramevex.myconf.storage.VenueInfo;
import pl.bramevex.myconf.venue.model.VenuePlan;
import pl.bramevex.myconf.venue.model.StandArea;
import pl.bramevex.myconf.venue.model.VenueEntry;

/**
 * Reads the venue data of a congress: hotels and other information entries, the info types of
 * the venue "other" list, the venue itself and its plans with their stand areas.
 */
public class VenueDataReader {

    /** Info types with this "other" value make up the venue "other" list. */
    private static final int VENUE_OTHER = 1;

    /** The information entries of the given type key (e.g. "hotel"). */
    public static ArrayList<HotelInfo> loadByType(Context context, String type, int congressId, SQLiteDatabase db) {
        // Unlike the overload below, which takes a type id, this one takes the type key and leaves
        // the lookup to InformationProvider.
        return InformationProvider.getInformation(context, type, congressId, db);
    }

    /** The information entries of one info type, in their order. */
    public static ArrayList<HotelInfo> load(Context context, int infoTypeId, int congressId, SQLiteDatabase db) {
        ArrayList<HotelInfo> result = new ArrayList<HotelInfo>();
        // Entries that share one ord value fall back to id order, so the list order is stable
        // between calls.
        String query = "select i.name, i.description, i.link, i.map_url from information i, info inf, congress_info ci"
                + " where i.id = inf.information_id and ci.info_id = i.id and inf.infotype_id = ? and ci.congress_id = ?"
                + " order by i.ord, i.id";
        // The ids are bound as parameters rather than concatenated into the SQL.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(infoTypeId), String.valueOf(congressId)});
        try {
            while (cursor.moveToNext()) {
                result.add(new HotelInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The info types of the venue "other" list that have entries for the congress. */
    public static ArrayList<VenueEntry> load(Context context, int congressId, SQLiteDatabase db) {
        ArrayList<VenueEntry> result = new ArrayList<VenueEntry>();
        // distinct is needed because the join yields one row per entry, so a type with several
        // entries for the congress would otherwise appear several times.
        String query = "select distinct it.id, it.name from infotype it, info inf, congress_info ci"
                + " where inf.infotype_id = it.id and ci.info_id = inf.information_id and ci.congress_id = ?"
                + " and it.other = ? order by it.id";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(congressId), String.valueOf(VENUE_OTHER)});
        try {
            while (cursor.moveToNext()) {
                result.add(new VenueEntry(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The venue of the congress, or null when it has none. */
    public static VenueInfo loadVenue(Context context, int congressId, SQLiteDatabase db) {
        VenueInfo venue = null;
        // When a congress has several venue rows, order by id limit 1 returns only the one with
        // the smallest id.
        Cursor cursor = db.rawQuery("select id, title, description, maps_link from venueinfo where congress_id = ? order by id limit 1",
                new String[]{String.valueOf(congressId)});
        try {
            if (cursor.moveToFirst()) {
                venue = new VenueInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3));
            }
        } finally {
            cursor.close();
        }
        return venue;
    }

    /** The plans of a venue in their order, each with its stand areas. */
    public static ArrayList<VenuePlan> loadPlans(Context context, int venueId, SQLiteDatabase db) {
        ArrayList<VenuePlan> result = new ArrayList<VenuePlan>();
        Cursor cursor = db.rawQuery("select id, name, image, location_id from plan where venueinfo_id = ? order by ord, id",
                new String[]{String.valueOf(venueId)});
        try {
            while (cursor.moveToNext()) {
                // The column is checked with isNull first, because getInt gives no way to tell a
                // null column from a number.
                Integer locationId = cursor.isNull(3) ? null : cursor.getInt(3);
                // Column 0, the plan id, is used only to load the plan's areas; the plan object
                // keeps the name, image and location.
                result.add(new VenuePlan(cursor.getString(1), cursor.getString(2), locationId,
                        loadAreas(cursor.getInt(0), db)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static ArrayList<StandArea> loadAreas(int planId, SQLiteDatabase db) {
        ArrayList<StandArea> areas = new ArrayList<StandArea>();
        // The inner join drops any area whose stand_id has no stand row; exhibition_id comes from
        // that stand.
        Cursor cursor = db.rawQuery("select pa.id, pa.stand_id, s.exhibition_id, pa.label from plan_area pa"
                        + " join stand s on (s.id = pa.stand_id) where pa.plan_id = ? order by pa.id",
                new String[]{String.valueOf(planId)});
        try {
            while (cursor.moveToNext()) {
                // Column 0, the area id, only selects the area's shapes and is not stored in
                // StandArea.
                areas.add(new StandArea(cursor.getInt(1), cursor.getInt(2), cursor.getString(3),
                        loadRegion(cursor.getInt(0), db)));
            }
        } finally {
            cursor.close();
        }
        return areas;
    }

    /**
     * The shapes of one plan area as a region, or null when the area has none. A region holds
     * shapes of one kind only: that of the area's first shape ("circle": x1, y1 centre and radius;
     * "rectangle": x1, y1 top left and x2, y2 bottom right).
     */
    public static Region loadRegion(int areaId, SQLiteDatabase db) {
        Region region = null;
        Cursor cursor = db.rawQuery("select kind, x1, y1, x2, y2, radius from plan_area_shape where area_id = ? order by id",
                new String[]{String.valueOf(areaId)});
        try {
            ArrayList<Circle> circles = new ArrayList<Circle>();
            ArrayList<Rectangle> rectangles = new ArrayList<Rectangle>();
            while (cursor.moveToNext()) {
                Point first = new Point(cursor.getInt(1), cursor.getInt(2));
                // Every kind other than "circle" is built as a rectangle from x1, y1, x2, y2, so
                // an unknown kind also ends up in the rectangle list.
                if ("circle".equals(cursor.getString(0))) {
                    circles.add(new Circle(first, cursor.getInt(5)));
                } else {
                    rectangles.add(new Rectangle(first, new Point(cursor.getInt(3), cursor.getInt(4))));
                }
                // The region's kind comes from the first row only, while every row is added to its
                // own list. For example, rows circle then rectangle give kind CIRCLE holding one
                // circle and one rectangle.
                if (region == null) {
                    region = new Region();
                    region.setKind("circle".equals(cursor.getString(0)) ? Region.RegionKind.CIRCLE : Region.RegionKind.RECTANGLE);
                }
            }
            // With no shape rows, region stays null and both lists are dropped, so the caller gets
            // null.
            if (region != null) {
                region.setCircles(circles);
                region.setRectangles(rectangles);
            }
        } finally {
            cursor.close();
        }
        return region;
    }
}
