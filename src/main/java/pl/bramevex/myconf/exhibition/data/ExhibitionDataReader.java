/*
 * Runs plain SQL against an open congress database and turns the rows into model lists or flags.
 * The caller supplies the SQLiteDatabase, except in isVotingActive, which opens and closes its own
 * helper under the database's read lock and then delegates to StandInfoLoader. Every cursor is
 * closed in a finally block, so a failing read still releases it.
 */
package pl.bramevex.myconf.exhibition.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.exhibition.model.ExhibitionItem;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.update.DatabaseLocks;

/**
 * Reads the exhibitions of a congress (table exhibition, images in exhibition_image) and the
 * values the stand search offers (table stand).
 */
public class ExhibitionDataReader {

    /** True when the congress has any exhibition. */
    public static boolean hasExhibition(Context context, int congressId, SQLiteDatabase db) {
        // limit 1 stops at the first match, so the count is only ever 0 or 1.
        Cursor cursor = db.rawQuery("select id from exhibition where congress_id = ? limit 1",
                new String[]{String.valueOf(congressId)});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** The exhibitions of the congress in their order, each with its images. */
    public static ArrayList<ExhibitionItem> readExhibitors(Context context, int congressId, SQLiteDatabase db) {
        ArrayList<ExhibitionItem> result = new ArrayList<ExhibitionItem>();
        // Ties in ord fall back to id, so exhibitions with equal ord keep a stable order between
        // reads.
        Cursor cursor = db.rawQuery("select id, name, description from exhibition where congress_id = ? order by ord, id",
                new String[]{String.valueOf(congressId)});
        try {
            while (cursor.moveToNext()) {
                ExhibitionItem item = new ExhibitionItem(cursor.getString(1), cursor.getString(2));
                // One images query runs per exhibition while the outer cursor is still open; an
                // exhibition without images keeps the empty list it was created with.
                Cursor images = db.rawQuery("select image from exhibition_image where exhibition_id = ? order by ord, id",
                        new String[]{String.valueOf(cursor.getInt(0))});
                try {
                    while (images.moveToNext()) {
                        item.getImages().add(new ExhibitionItem.Image(images.getString(0)));
                    }
                } finally {
                    images.close();
                }
                result.add(item);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * True when stand voting is on for the exhibition. Opens the congress database of the
     * conference itself, under its read lock.
     */
    public static boolean isVotingActive(Integer exhibitionId, Conference conference, FragmentActivity activity) {
        String databaseName = conference.getCongress().getDatabaseName();
        // The read lock is taken before the file is opened, and the nested finally blocks close
        // the helper before the lock is released, so the handle is never used or closed without
        // the lock.
        ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(databaseName).readLock();
        readLock.lock();
        try {
            DatabaseHelper helper = DatabaseHelper.open(activity, databaseName);
            try {
                return StandInfoLoader.isVotable(exhibitionId, activity, helper.getDatabase());
            } finally {
                helper.close();
            }
        } finally {
            readLock.unlock();
        }
    }

    /** The distinct stand numbers, sorted. */
    public static ArrayList<String> readStandNumbers(Context context, SQLiteDatabase db) {
        return readDistinct("select distinct number from stand where number is not null order by number", db);
    }

    /** The distinct stand names, sorted. */
    public static ArrayList<String> readStandNames(Context context, SQLiteDatabase db) {
        return readDistinct("select distinct name from stand where name is not null order by name", db);
    }

    /** The distinct stand category names, sorted. */
    public static ArrayList<String> readCategoryNames(Context context, SQLiteDatabase db) {
        return readDistinct("select distinct category from stand where category is not null order by category", db);
    }

    /**
     * Reads the first column of every row. The query runs with no arguments, so it must carry no
     * placeholders. An empty table gives an empty list rather than null.
     */
    private static ArrayList<String> readDistinct(String query, SQLiteDatabase db) {
        ArrayList<String> result = new ArrayList<String>();
        Cursor cursor = db.rawQuery(query, null);
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
