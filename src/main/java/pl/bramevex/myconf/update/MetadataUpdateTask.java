/*
 * Downloads the server's metadata for one conference's congress by its remote id and saves it
 * through ServerClient. The task holds the Context only weakly and skips the work when the context
 * is already gone. Network, JSON and parse failures are logged or printed and then dropped, so
 * callers get no failure signal.
 */
package pl.bramevex.myconf.update;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.text.ParseException;

import org.json.JSONException;

import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.http.NetworkException;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.congress.ServerClient;

public class MetadataUpdateTask extends AsyncTask<Void, Void, Void> {

    private WeakReference<Context> contextRef;
    private Conference conference;

    public MetadataUpdateTask(Context context, Conference conference) {
        super();
        // A weak reference lets the Context be garbage collected while this task is still pending
        // or running.
        contextRef = new WeakReference<Context>(context);
        this.conference = conference;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Cancelling here makes the isCancelled check below skip all network work.
        if (contextRef.get() == null) {
            cancel(true);
        }

        if (!isCancelled()) {
            String json = null;

            try {
                // The context is read again here and may already be null if it was collected after
                // the first check.
                json = ServerClient.get("/availableCon2/resources/entities.tcongresses/ids/" + conference.getCongress().getRemoteId(), contextRef.get());
            } catch (NetworkException e) {
                Logger.error("MetadataUpdateAT", e.getMessage());
            }

            // A failed request is logged above and ends the task quietly with nothing saved.
            if (json == null) {
                return null;
            }

            // The context is checked once more before saving, because it can be collected while
            // the request is in progress.
            if (contextRef.get() != null) {
                try {
                    ServerClient.saveCongresses(json, contextRef.get(), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Does nothing beyond the superclass call, so callers get no completion signal.
        super.onPostExecute(result);
    }
}
