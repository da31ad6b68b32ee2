package pl.bramevex.myconf.activities;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.exhibition.data.StandInfoLoader;
import pl.bramevex.myconf.update.DatabaseLocks;

/**
 * Loads stand information from the database using identifier passed to the activity
 * and send a message to data presenter to display it. Run from a separate thread
 * to prevent blocking the application.
 */
class BarcodeResultLoader implements Runnable {
    final BarcodeResultView barcodeResultView;

    BarcodeResultLoader(BarcodeResultView barcodeResultView) {
        this.barcodeResultView = barcodeResultView;
    }

    @Override
    public void run() {
        // load the exhibitor stand from the database using provided identifier
        Congress congress = this.barcodeResultView.getCongress().getCongress();
        // Read lock on this congress database, shared with other readers and held from open
        // through close so no writer changes the data between.
        ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(congress.getDbName()).readLock();
        // get locks on the database to prevent concurrent updates
        readLock.lock();
        DatabaseHelper dbHelper = DatabaseHelper.open(this.barcodeResultView, congress.getDbName());
        SQLiteDatabase db = dbHelper.getDatabase();
        // Stand is stored on the view before the message is sent, so the handler reads it only
        // afterwards. A null stand means the id matched nothing.
        this.barcodeResultView.stand = StandInfoLoader.load(this.barcodeResultView.standId,
                this.barcodeResultView.getApplicationContext(), db);
        dbHelper.close();
        readLock.unlock();

        // notify the output handler that the stand has been loaded
        Message message = this.barcodeResultView.handler.obtainMessage();
        // Code 1 is the only one BarcodeResultHandler acts on.
        message.what = 1;
        this.barcodeResultView.handler.sendMessage(message);
    }
}
