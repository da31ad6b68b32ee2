/*
 * Shows the about layout and fills its version label with the version reported by AppUtils,
 * formatted through a string resource. The toolbar's up arrow closes the screen. onCreate sets the
 * content view before looking up the label, because findViewById only finds views of an inflated
 * layout.
 */
package pl.bramevex.myconf.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.AppUtils;

/**
 * The "About" screen: the app's name and installed version, and a short description.
 */
public class AboutView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_view);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView versionView = (TextView) findViewById(R.id.about_version);
        versionView.setText(getString(R.string.about_version_label, AppUtils.getAppVersion(getApplicationContext())));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home, and finishing returns to
        // the screen that opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
