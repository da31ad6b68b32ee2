/*
 * Drawer screen for the congress's social meetings. onCreate sets up the WebView with JavaScript
 * and a SocialsWebViewClient, records any meetings passed in from a notification, and then starts
 * SocialsAddressLoader on a background thread. The loader and the client both hold this activity,
 * and the loader reports back through messageHandler.
 */
package pl.bramevex.myconf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.gson.model.surveys.SurveyMetadataModel;
import pl.bramevex.myconf.survey.SocialConfig;

/**
 * The congress's social meetings: a web page from the social proxy whose address
 * SocialsAddressLoader fetches, shown in a WebView driven by SocialsWebViewClient.
 */
public class SocialsActivity extends AppMenuDrawerActivity {

    /** Handles the address messages (17/18) of SocialsAddressLoader; hides the drawer's handler. */
    Handler messageHandler = new SocialsPageHandler(this);
    WebView webView;
    View progressView;
    View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.socials_view);
        setupDrawer(getString(R.string.main_app_tabs_view_button_socials), R.drawable.survey_toolbar_icon_merge);

        contentView = findViewById(R.id.socials_content);
        webView = (WebView) findViewById(R.id.socials_webview);
        progressView = findViewById(R.id.socials_progress);
        // JavaScript is turned on before the client is set and before any page loads, so the first
        // page already runs with it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SocialsWebViewClient(this));

        // Opening the screen from the social meetings notification marks the notified meetings
        // and removes the notification.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("notifiedList")) {
            // Each listed meeting is recorded through SocialConfig under this congress's sequence,
            // and a null list is skipped.
            ArrayList<SurveyMetadataModel> notified = intent.getParcelableArrayListExtra("notifiedList");
            if (notified != null) {
                for (SurveyMetadataModel social : notified) {
                    SocialConfig.addNotified(getApplicationContext(), getCongress().getSequence(), social);
                }
            }
        }
        // The notification is cancelled whether or not the screen was opened from it.
        // notificationManager is a base-class field, so it is checked for null first.
        if (notificationManager != null) {
            notificationManager.cancel(7879398);
        }

        // Started last, after the web view and the view fields are assigned, so the loader's reply
        // finds them set.
        new Thread(new SocialsAddressLoader(this)).start();
    }

    /**
     * The salt handed to a social meeting page: the salt and the SHA-256 of "salt:congress id",
     * as "salt:hex" (the same form as SurveysActivity.calculateSignature).
     */
    String getSecretHash(long salt) {
        return SurveysActivity.signature(salt, getCongress().getSequence());
    }
}
