/*
 * Runs one parameterised join over information, info, infotype and congress_info and maps each row
 * to a HotelInfo of name, description, link and map_url, whatever the info type. The caller owns
 * the database and keeps it open; the cursor is closed before returning.
 */
package pl.bramevex.myconf.data.info;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pl.bramevex.myconf.venue.data.HotelInfo;

/**
 * Reads the information entries of a congress (table information, linked to the congress through
 * congress_info and to its info type through info / infotype).
 */
public class InformationProvider {

    /**
     * The entries of the congress whose info type has the given type key (e.g. "hotel"), in
     * their order; an empty list when there are none.
     */
    public static ArrayList<HotelInfo> getInformation(Context context, String infoType, int congressId,
                                                      SQLiteDatabase database) {
        ArrayList<HotelInfo> result = new ArrayList<HotelInfo>();
        String query = "select i.name, i.description, i.link, i.map_url from information i, info inf, infotype it, congress_info ci"
                + " where i.id = inf.information_id and inf.infotype_id = it.id and ci.info_id = i.id"
                + " and ci.congress_id = ? and it.type = ? order by i.ord, i.id";
        // Both values are bound to the ? placeholders, so infoType never becomes part of the SQL
        // text; the congress id is passed as its string form.
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(congressId), infoType});
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the select list: 0 name, 1 description, 2 link, 3 map_url.
                result.add(new HotelInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3)));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return result;
    }
}
