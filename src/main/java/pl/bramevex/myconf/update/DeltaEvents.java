/*
 * Carries the yes-or-no answer of an update check to a caller; a failed check arrives as an event
 * whose success is false.
 */
package pl.bramevex.myconf.update;

/**
 * The answer of the background update check started by DeltaSyncClient.sync(Context, listener).
 */
public class DeltaEvents {

    public interface DeltaProgressListener {
        void onNetworkChecked(DeltaEvent event);
    }

    public static class DeltaEvent {
        private final boolean success;

        public DeltaEvent(boolean success) {
            this.success = success;
        }

        /** True when the server was reached and holds a newer congress database. */
        public boolean isSuccess() {
            return success;
        }
    }
}
