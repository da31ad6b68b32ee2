/*
 * Looks up a congress row by id, turns its logo path into a drawable through ImageLoader and pairs
 * that drawable with the name in an IconCache.
 */
package pl.bramevex.myconf.icons.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.drawer.IconCache;

/**
 * Builds the header of a congress (its logo and name) from the congress table.
 */
public class IconCacheFactory {

    /** The congress's logo and name, or null when the database has no congress with that id. */
    public static IconCache create(Context context, int congressId, SQLiteDatabase db) {
        IconCache cache = null;
        // The id is bound as a string argument. The cursor is closed in the finally block even
        // when the image load throws.
        Cursor cursor = db.rawQuery("select name, logo from congress where id = ?",
                new String[]{String.valueOf(congressId)});
        try {
            if (cursor.moveToFirst()) {
                cache = new IconCache(ImageLoader.loadDrawable(cursor.getString(1), context), cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return cache;
    }
}
