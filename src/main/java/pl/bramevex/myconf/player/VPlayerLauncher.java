/*
 * Opens the URL in any installed app that plays video, and shows a short message when there is
 * none.
 */
package pl.bramevex.myconf.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import pl.bramevex.icu2019.R;

/**
 * Plays a session's video stream in the device's video player.
 */
public class VPlayerLauncher {

    private final Activity activity;
    private final String url;

    public VPlayerLauncher(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void launch() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_activity_exception, Toast.LENGTH_SHORT).show();
        }
    }
}
