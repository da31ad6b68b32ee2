/*
 * Runs one version lookup as an AsyncTask. doInBackground asks the client for the server's version
 * and for the locally stored one. onPostExecute then routes the result on the main thread: to
 * onCheckFinished, or to onCheckFailed when the lookup threw and the result is null. With a null
 * listener the lookup still runs and its result is dropped.
 */
package pl.bramevex.myconf.update;

import android.content.Context;
import android.os.AsyncTask;

import pl.bramevex.myconf.common.Logger;

/**
 * Compares, off the main thread, the version of the congress database on the device with the
 * server's current one (DeltaSyncClient.fetchRemoteVersion) and hands the answer to the listener
 * on the main thread. When the server cannot be asked, the failure is logged and the listener is
 * not called.
 */
public class UpdateCheck extends AsyncTask<Void, Void, UpdateCheck.CheckResult> {

    public interface DeltaProgressListener {
        void onCheckFinished(CheckResult result);

        /** No server answered with a version. */
        void onCheckFailed();
    }

    public static class CheckResult {
        private final String localVersion;
        private final String remoteVersion;

        public CheckResult(String localVersion, String remoteVersion) {
            this.localVersion = localVersion;
            this.remoteVersion = remoteVersion;
        }

        public boolean isUpdateAvailable() {
            // Versions are compared as exact strings, not as numbers, so any difference counts as
            // an update. For example, local "3" with remote "2" is true, local "" with remote "3"
            // is true, and "3" with "3" is false.
            return !remoteVersion.equals(localVersion);
        }
    }

    private final Context context;
    private final DeltaSyncClient client;
    private final DeltaProgressListener listener;

    public UpdateCheck(Context context, DeltaSyncClient client, DeltaProgressListener listener) {
        this.context = context.getApplicationContext();
        this.client = client;
        this.listener = listener;
    }

    @Override
    protected CheckResult doInBackground(Void... params) {
        try {
            // The server's answer is trimmed, so a text/plain answer such as "3\n" still equals
            // the stored "3".
            String remote = client.fetchRemoteVersion(client.serverAddress, context).trim();
            return new CheckResult(client.getLocalVersion(context), remote);
        } catch (UpdateErrors.VersionLookupException e) {
            Logger.error("UpdateCheck", e.getMessage());
            // null is the failure signal that onPostExecute turns into onCheckFailed.
            return null;
        }
    }

    @Override
    protected void onPostExecute(CheckResult result) {
        if (listener == null) {
            return;
        }
        if (result != null) {
            listener.onCheckFinished(result);
        } else {
            listener.onCheckFailed();
        }
    }
}
