/*
 * Checked, so every caller of loadDelta or sync must handle an offline device or a task the
 * executor refused.
 */
package pl.bramevex.myconf.update.errors;

/**
 * The delta version check (DeltaSyncClient.loadDelta) could not be started.
 */
public class DeltaLoadException extends Exception {

    public DeltaLoadException(String message) {
        super(message);
    }

    public DeltaLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
