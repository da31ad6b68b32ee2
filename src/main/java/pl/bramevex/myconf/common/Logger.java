/*
 * Each Android log level has interchangeable aliases: debug, d and logDebug write debug lines;
 * info, log and logInfo write info lines; warn and warning write warnings; error and e write
 * errors. Output goes only to the system log, and nothing is filtered or stored here.
 */
package pl.bramevex.myconf.common;

import android.util.Log;

/**
 * The app's log: every method writes one line through android.util.Log under the given tag.
 * A null message (callers pass exception messages) is written as "null".
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * BcardRepository reports unreadable card rows through this level.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
