/*
 * Moves images between a congress database's images table and the files that ImageLoader resolves
 * for each image name. It works on a database the caller opened and still owns. install() copies
 * every row to its file. deleteAll() deletes the files named by the rows and then the rows
 * themselves, so it only works while the database file still exists.
 */
package pl.bramevex.myconf.update;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pl.bramevex.myconf.common.ImageLoader;

/**
 * The images table of a congress database ("&lt;db&gt;_images": name TEXT, data BLOB). install()
 * writes every image to the file ImageLoader reads it from; deleteAll() removes those files and
 * the rows.
 */
public class ImageTable {

    private final String tableName;
    private final Context context;
    private final SQLiteDatabase db;

    public ImageTable(String tableName, Context context, SQLiteDatabase db) {
        this.tableName = tableName;
        this.context = context;
        this.db = db;
    }

    /** Returns the number of images written. */
    public int install() throws IOException {
        int count = 0;
        // The table name is double-quoted so SQLite reads it as one identifier, since it is built
        // from the database name.
        Cursor cursor = db.rawQuery("SELECT name, data FROM \"" + tableName + "\"", null);
        try {
            while (cursor.moveToNext()) {
                File file = ImageLoader.getImageFile(context, cursor.getString(0));
                // Parent directories are created for each file. If that fails, the
                // FileOutputStream below throws, and install stops with the images written so far
                // left on disk.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(cursor.getBlob(1));
                } finally {
                    out.close();
                }
                // Counts only images whose write has completed.
                count++;
            }
        } finally {
            cursor.close();
        }
        return count;
    }

    /** Returns the number of rows deleted. */
    public int deleteAll() {
        Cursor cursor = db.rawQuery("SELECT name FROM \"" + tableName + "\"", null);
        try {
            while (cursor.moveToNext()) {
                // The result of File.delete is ignored, so an image file that is already missing
                // does not stop the rest.
                ImageLoader.getImageFile(context, cursor.getString(0)).delete();
            }
        } finally {
            cursor.close();
        }
        // The rows are removed only after every listed file has been handled. A null where clause
        // deletes every row of the table.
        return db.delete("\"" + tableName + "\"", null, null);
    }
}
