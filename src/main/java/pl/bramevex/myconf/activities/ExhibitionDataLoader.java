/*
 * Loads the stand numbers, stand names and category names for the congress of an
 * ExhibitionSearchCategories screen, writing them straight into that screen's fields, then posts a
 * message with what set to 1 to the screen's UI handler so it can use them.
 */
package pl.bramevex.myconf.activities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.exhibition.data.ExhibitionDataReader;
import pl.bramevex.myconf.update.DatabaseLocks;

class ExhibitionDataLoader implements Runnable {

	final ExhibitionSearchCategories categories;
	
	ExhibitionDataLoader(ExhibitionSearchCategories categories) {
		this.categories = categories;
	}
	
	@Override
	public void run() {
		Congress congress = categories.getCongress().getCongress();
		ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(congress.getDatabaseName()).readLock();
		// The read lock for this database name is held from opening the helper until after
		// release, so anyone holding the write lock for the same name waits until all three reads
		// are done.
		readLock.lock();
		
		DatabaseHelper databaseHelper = DatabaseHelper.open(categories, congress.getDatabaseName());
    	SQLiteDatabase database = databaseHelper.getDatabase();
    	
    	Context appCtx = categories.getApplicationContext();
    	
        categories.standNumbers  = ExhibitionDataReader.readStandNumbers(appCtx, database);
        categories.standNames    = ExhibitionDataReader.readStandNames(appCtx, database);
        categories.categoryNames = ExhibitionDataReader.readCategoryNames(appCtx, database);
    	
        databaseHelper.release();
        readLock.unlock();

        // The message is sent only after the lock is released and all three fields are filled.
        Message msg  = categories.uiHandler.obtainMessage();
		msg.what = 1;
		categories.uiHandler.sendMessage(msg);
	}

}
