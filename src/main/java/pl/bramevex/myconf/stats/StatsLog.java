/*
 * Gives the single file path shared by the three statistics tasks, so the same congress key always
 * names the same file.
 */
package pl.bramevex.myconf.stats;

import android.content.Context;

import java.io.File;

/**
 * Where the usage-statistics entries of a congress wait until they are sent: one line per entry
 * in files/stats/&lt;congress key&gt;.log.
 */
class StatsLog {

    static File file(Context context, String congressKey) {
        return new File(new File(context.getFilesDir(), "stats"), congressKey + ".log");
    }
}
