/*
 * Acts as a headless activity: it hands the link to ACTION_VIEW, shows a toast when no app can
 * handle it, and finishes in either case, so it never stays on screen.
 */
package pl.bramevex.myconf.agenda;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import pl.bramevex.icu2019.R;

/**
 * Opens the "link" extra (a material or plan address) in the app that views it, then closes.
 */
public class OpenLinkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String link = getIntent().getStringExtra("link");
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), R.string.no_activity_exception, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
