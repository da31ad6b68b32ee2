/*
 * Checked; syncData wraps the executor's RejectedExecutionException in it and keeps the original
 * exception as the cause.
 */
package pl.bramevex.myconf.update.errors;

/**
 * A congress database download (DeltaSyncClient.syncData/download/sync/start) could not be started.
 */
public class DeltaSyncException extends Exception {

    public DeltaSyncException(String message) {
        super(message);
    }

    public DeltaSyncException(String message, Throwable cause) {
        super(message, cause);
    }
}
