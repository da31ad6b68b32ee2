/*
 * Runs ConferenceNotifier.refresh for a congress on a background thread. Then, on the UI thread,
 * it posts the congress's state to the bus and, if asked, opens its agenda. The congress and the
 * open flag reach onPostExecute through fields, so an instance serves a single execute call.
 * update can also be called directly with an error produced elsewhere.
 */
package pl.bramevex.myconf.congress;

import android.content.Context;
import android.os.AsyncTask;

import pl.bramevex.myconf.agenda.CongressListFragment;
import pl.bramevex.myconf.common.BusHolder;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.update.ConferenceNotifier;

/**
 * Registers a congress whose database is already on the device as loaded (execute(congress,
 * open)), reports the state of a congress to the congress lists and opens a congress.
 */
public class CongressStatusUpdater extends AsyncTask<Object, Void, Exception> {

    private final Context context;
    private Congress congress;
    private boolean open;

    public CongressStatusUpdater(Context context) {
        this.context = context;
    }

    /** params: the Congress, then a Boolean telling whether to open it afterwards. */
    @Override
    protected Exception doInBackground(Object... params) {
        congress = (Congress) params[0];
        // params must be (Congress, Boolean): a missing, null or mistyped second element throws
        // here, outside the try.
        open = (Boolean) params[1];
        try {
            new ConferenceNotifier(context).refresh(congress);
            return null;
        } catch (Exception e) {
            // Any failure is returned rather than thrown, so onPostExecute reports the congress as
            // state 1.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception error) {
        update(context, error, congress, open);
    }

    /**
     * Posts the congress's state (3 on the device, 1 otherwise) on the app bus; with open, a
     * congress on the device is opened.
     */
    public static void update(Context context, Exception error, Congress congress, boolean open) {
        // Thanks to short-circuiting, the prefs are not read after an error, and the state sent is
        // 1.
        boolean loaded = error == null && CongressPrefs.isCongressLoaded(context, congress);
        BusHolder.getBus().post(new CongressStateEvent(congress.getId(), loaded ? 3 : 1, 0));
        if (loaded && open) {
            openConference(new Conference(congress.getId(), congress), context);
        }
    }

    public static void openConference(Conference conference, Context context) {
        CongressListFragment.startAgenda(conference, context);
    }
}
