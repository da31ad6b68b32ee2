/*
 * Groups the checked exceptions of the update steps as nested classes: version lookup, unpacking
 * of the downloaded archive, and opening a file to verify it. A file that opens but fails its
 * check is not an exception; DatabaseIntegrityChecker.isValid reports that as false.
 */
package pl.bramevex.myconf.update;

/**
 * The failures of the steps of a congress database update (CongressUpdateTask).
 */
public class UpdateErrors {

    /** The server's current version of a congress database could not be read. */
    public static class VersionLookupException extends Exception {
        public VersionLookupException(String message) {
            super(message);
        }
    }

    /** The downloaded archive could not be unpacked into a database file. */
    public static class DownloadException extends Exception {
        public DownloadException(String message, Throwable cause) {
            super(message, cause);
        }

        public DownloadException(String message) {
            super(message);
        }
    }

    /** A database file could not be opened to verify it. */
    public static class DatabaseVerificationException extends Exception {
        public DatabaseVerificationException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
