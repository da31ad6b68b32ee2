/*
 * Loads everything the session screen needs on a worker thread and stores it straight into the
 * fragment's fields: video streams, the event, its day, the planner state, related events and
 * their info. All queries run while holding the read lock for the congress database. When they
 * finish, a MESSAGE_UPDATE_ADAPTER message goes to the fragment's handler, which attaches the
 * adapter and shows the list on the UI thread.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.model2.DataQueries;
import pl.bramevex.myconf.model2.Event;
import pl.bramevex.myconf.model2.EventInfo;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.planner.data.AgendaDao;
import pl.bramevex.myconf.update.DatabaseLocks;
import pl.bramevex.myconf.model.ConferenceEntry;
import pl.bramevex.myconf.model.CongressPrefs;

/**
 * Database queries for the session, executed in a separate thread. When they are done
 * the fragment's handler is told to update the adapter.
 * @see SessionDescriptionFragment
 * @see SessionEventHandler
 */
class SessionLoadTask implements Runnable {

	SessionLoadTask(SessionDescriptionFragment instance)
	{
		fragment = instance;
	}
	
	@Override
	public void run() {
		ContextWrapper activity = fragment.getActivity();
		// A detached fragment ends the task before any lock is taken, and no message is sent.
		if(activity == null) return;
		Context ctx = activity.getApplicationContext();
		// The lock is looked up by database name, so every user of the same database shares it;
		// holding the read lock keeps out a writer while other readers may run.
		ReentrantReadWriteLock lock = DatabaseLocks.getLock(fragment.congress.getCongress().getDatabaseName());
		ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
       readLock.lock();
       DatabaseHelper instance = DatabaseHelper.getInstance(ctx, fragment.congress.getCongress().getDatabaseName());
       SQLiteDatabase db = instance.getDatabase();
       // Video streams are queried only when the feature is present; otherwise videoStreams keeps
       // its previous value.
       fragment.hasVideoStream = AgendaDao.hasFeature("session_videostream", ctx, db);
       if(fragment.hasVideoStream)
    	   fragment.videoStreams = DataQueries.getVideoStreams(ctx, fragment.sessionId, db);
       Log.i("SessionEventListView","sess id "+fragment.sessionId);
       fragment.event = DataQueries.getEvent(ctx, fragment.sessionId, db);
       // HTML line breaks in the name and date become newlines for plain text display.
       fragment.event.setName(fragment.event.getName().replaceAll("<br />","\n"));
       fragment.event.setDate(fragment.event.getDate().replaceAll("<br />","\n"));
       fragment.sessionDay = DataQueries.getSessionDay(ctx, fragment.sessionId, db);
       ArrayList<ConferenceEntry> conferenceEntries = CongressPrefs.loadUserConferences(ctx,fragment.congress.getSequence());
       // A result of -1 gives DENIED; any other result gives ADDED if the session is already in
       // the planner, else ALLOWED. SessionEventHandler later switches between ADDED and ALLOWED.
       int dayLimit = AgendaDao.selectSessions(ctx,fragment.sessionId, conferenceEntries, db);
       if(dayLimit != -1)
       {
           if(AgendaDao.isSessionAdded(ctx, fragment.sessionId, fragment.congress.getCongress().getName()))
        	   fragment.plannerState = SessionDescriptionFragment.PlannerState.ADDED;
           else
        	   fragment.plannerState = SessionDescriptionFragment.PlannerState.ALLOWED;
       }
       else
    	   fragment.plannerState = SessionDescriptionFragment.PlannerState.DENIED;
       fragment.relatedEvents = DataQueries.getRelatedEvents(ctx, fragment.sessionId, db);
       if(fragment.relatedEvents != null && fragment.relatedEvents.size() > 0)
       {
    	   for(Event event : fragment.relatedEvents)
    	   {
    		   EventInfo eventInfo;
    		   // The list is created on the first related event, sized to relatedEvents, and each
    		   // entry is appended in the same order, so index i of eventInfos belongs to related
    		   // event i.
    		   if(fragment.eventInfos == null)
    			   fragment.eventInfos = new ArrayList<EventInfo>(fragment.relatedEvents.size());
    		   eventInfo = DataQueries.getEventInfo(ctx, event.getId(), db);
    		   fragment.eventInfos.add(eventInfo);
    	   }
       }
       // The helper is closed and the lock released before the message is posted, so the UI update
       // runs without the lock held.
       instance.close();
       readLock.unlock();
       Message msg = fragment.handler.obtainMessage();
       msg.what = SessionEventHandler.MESSAGE_UPDATE_ADAPTER;
       fragment.handler.sendMessage(msg);
	}
	
	final SessionDescriptionFragment fragment;
}
