/*
 * Runs in the background to replace one congress's local SQLite database with a newer version
 * downloaded from the server. When no version is given, it first asks the server for the remote
 * version and stops if that matches the local one. The download is saved to a local file and
 * checked for integrity. Under the per-database write lock from DatabaseLocks, the file is then
 * renamed onto the live database path and checked again. Afterwards either ConferenceNotifier
 * refreshes the congress or ImageInstaller installs images. Progress goes to ProgressListener, and
 * the end result goes to FinishListener through onPostExecute, or through onCancelled on any path
 * that calls cancel(true).
 */
package pl.bramevex.myconf.update;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.congress.CongressStatusUpdater;

public class CongressUpdateTask extends AsyncTask<Void, Integer, CongressUpdateTask.UpdateResult> implements HttpConnector.ProgressListener{

	private Context context = null;
	private DeltaSyncClient target = null;
	private String version = null;
	private ProgressListener progressListener = null;
	private FinishListener finishListener = null;
	private Date updateDate;
	private boolean notifyConferences = false;
	
	public CongressUpdateTask(Context context, DeltaSyncClient target,
			String version, ProgressListener progressListener,
			FinishListener finishListener, Date updateDate, boolean notifyConferences) {
		super();
		this.context = context;
		this.target = target;
		// A null version is kept as null, and doInBackground treats null as a request to look up
		// the remote version.
		this.version = version != null ? version.trim() : version;
		this.progressListener = progressListener;
		this.finishListener = finishListener;
		this.updateDate = updateDate;
		this.notifyConferences = notifyConferences;
	}

    public static interface ProgressListener {
        public void onUpdateProgress(int progress, Congress target);
    }

    public static interface FinishListener {
        public void onUpdateFinished(boolean state, Date date, Congress target);
        public void onUpdateCancelled(Congress target);
    }

    class UpdateResult {
    	public Exception error;
    	public boolean success;
    	
    	public UpdateResult(Exception error, boolean success) {
    		this.error = error;
    		this.success = success;
    	}
    }
    
	@Override
	protected UpdateResult doInBackground(Void... params) {
		
		publishProgress(0);
		
		if (version == null) {
			try {
				String localVersion = target.getLocalVersion(context);
				version = target.fetchRemoteVersion(target.serverAddress, context);
				version = version.trim();
	
				// Matching versions mean there is nothing to download. The task still cancels, so
				// listeners get onUpdateCancelled rather than onUpdateFinished even though the
				// result is marked as a success.
				if (localVersion.equals(version)) {
				    cancel(true);
					return new UpdateResult(null, true);
				}
			} catch (UpdateErrors.VersionLookupException e1) {
				e1.printStackTrace();
				
				cancel(true);				
				return new UpdateResult(null, false);
			}
		}
		
		// The request path is built from the database name and version, for example
		// "/sqlites/name/7.compress". Passing this as the listener routes download progress
		// through onProgress.
		ByteArrayOutputStream data = HttpConnector.fetchBytesFromAny("/sqlites/" + target.congress.getDatabaseName() + "/" + version  + ".compress",
                target.serverAddress, this);
		
		if ( data == null) {
			cancel(true);
			return new UpdateResult(null, false);
		}
        
		
        // The value 80 matches the top of the range onProgress produces, because 100 scaled by 0.8
        // is 80.
        publishProgress(80);
        
        	String localName = null;
        	try
        	{
        		// DOWNLOAD
        		localName = target.saveDatabase(context, data, target.congress.getDatabaseName(), version);
        		
        		// This return does not call cancel, so the failure reaches onPostExecute with
        		// success false.
        		if (localName == null) {
        			
        			return new UpdateResult(null, false);
        		}
            }
        	catch(UpdateErrors.DownloadException e)
        	{
        		e.printStackTrace();
    			
    			cancel(true);
    			return new UpdateResult(null, false);
        	}
        	
        	// CHECK FILE INTEGRITY
        	try
        	{
	            // Checking the downloaded file before the move means a corrupt download never
	            // replaces the live database. An invalid file is deleted here.
	            boolean result = DatabaseIntegrityChecker.forFile(context, localName).isValid();

	            if (result == false)
	            {
	            	new File(localName).delete();
	            	
	            	cancel(true);
	            	return new UpdateResult(null, false);
	            }
           }
        	catch(NullPointerException | SecurityException | UpdateErrors.DatabaseVerificationException e)
	        {
	        	cancel(true);
    			return new UpdateResult(e, false);
	        }
        	
            publishProgress(85);        

            // MOVE
            // MAKE IT ATOMIC
            ReentrantReadWriteLock lock = DatabaseLocks.getLock(target.congress.getDatabaseName());
            ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
            // ImageInstaller takes a read lock from the same lock object for the same database
            // name, so it cannot open the database while the rename below is running.
            writeLock.lock();
            
            boolean copyResult = false;
            try {
            	copyResult = moveDatabase(context, target.congress.getDatabaseName(), localName);
            	if (copyResult) {
            		
            		boolean checkAfterCopy;
                    try {
                    	String path = context.getDatabasePath(target.congress.getDatabaseName()).getAbsolutePath();
                        // The file is checked again at its final path. Only when that check passes
                        // is the new delta version recorded.
                        checkAfterCopy = DatabaseIntegrityChecker.forFile(context, path).isValid();
                    }
                    catch(UpdateErrors.DatabaseVerificationException e)
                    {
                    	new File(localName).delete();
                    	
		            	cancel(true);
       	    			return new UpdateResult(e, false);
                    }

			        if (checkAfterCopy) {
			            CongressPrefs.setDeltaVersion(context, version, target.congress.getDatabaseName());
			        }

            	} else {
                    // renameTo signals failure by returning false rather than throwing. The
                    // leftover download is removed and the update reported as failed.
                    new File(localName).delete();

                    cancel(true);
                    return new UpdateResult(null, false);
            	}
            } 
            finally
            {
            	// Unlocking in finally releases the lock on every early return above as well.
            	writeLock.unlock();
            }
            // copy section done

			publishProgress(90);

			// With notifyConferences set, only the notifier runs. Otherwise the image installer
			// runs, and any exception from the notifier is returned without cancelling.
			if (notifyConferences) {
				try {
					ConferenceNotifier notifier = new ConferenceNotifier(context);
					notifier.refresh(target.congress);
				} catch (Exception e) {
					return new UpdateResult(e, false);
				}
			} else {
				// Negative progress values are signals, not percentages: -1 means image
				// installation started, -3 means it succeeded and -2 means it failed. They reach
				// the ProgressListener unchanged.
				publishProgress(-1);
				ImageInstaller imageInstaller = new ImageInstaller(target.congress.getDatabaseName(), context);
				if (imageInstaller.installImagesAndSetConferences()) {
					publishProgress(-3);
				} else {
					publishProgress(-2);
				}
			}

			publishProgress(100);
			return new UpdateResult(null, true);
	}

	@Override
	protected void onPostExecute(UpdateResult result) {
		CongressUpdateTask.FinishListener listener = finishListener==null?null:finishListener;

		if (notifyConferences) {
			// The status is updated before the listener runs, and only for notifying runs, using
			// any error carried in the result.
			CongressStatusUpdater.update(context, result.error, target.congress, false);
		}
		
		if (listener!=null) {
			listener.onUpdateFinished(result.success, updateDate, target.congress);
		} else {
			Logger.error("UpdateCongressAT", "onPostExecute: onFinishListener is null");
		}			
	}

	@Override
	public void onProgress(int progress) {
        // Scales download progress into the 0 to 80 band. For example, 50 becomes 40 and 100
        // becomes 80.
        publishProgress((int) (((float) progress) * 0.8));
	}
	
	@Override
	protected void onCancelled(CongressUpdateTask.UpdateResult result) {
		// AsyncTask calls this instead of onPostExecute once cancel(true) has been called, so here
		// the result's success flag and error are not passed on.
		Log.e("UpdateCongressAT", "onCancelled");
			
		CongressUpdateTask.FinishListener listener = finishListener==null?null:finishListener;
		
		if (listener!=null) {
			listener.onUpdateCancelled(target.congress);
		} else {
			Logger.error("UpdateCongressAT", "onCancelled: onFinishListener is null");
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		CongressUpdateTask.ProgressListener listener = progressListener==null?null:progressListener;
		
		if (listener!=null) {
			// Every publishProgress call in this class passes exactly one value, so values[0] is
			// always present.
			listener.onUpdateProgress(values[0], target.congress);
		}
	}
	
	private boolean moveDatabase(Context context, String dbName, String dbPath)
	{
		String userDatabase = context.getDatabasePath(dbName).getAbsolutePath();
        // The parent directory is created first because the rename fails if the target directory
        // does not exist.
        String userDBDirectory = userDatabase.substring(0, userDatabase.lastIndexOf(File.separator));
        File databaseDirectory = new File(userDBDirectory);
        if (!databaseDirectory.exists())
        	databaseDirectory.mkdirs();

        String userDBCopy = context.getDatabasePath(dbName).getAbsolutePath();
        File targetLocation = new File(userDBCopy);
        File source = new File(dbPath);

        // File.renameTo reports failure by returning false, for example when the source and target
        // are on different file systems. In that case the caller deletes the download.
        return source.renameTo(targetLocation);
	}
}
