/*
 * Hosts the congress's survey page in a WebView. onCreate sets up the drawer and the WebView, with
 * JavaScript on and SurveysWebViewClient attached, then records any surveys passed in by the
 * notification intent and cancels that notification. Last, it starts SurveysAddressLoader on a
 * background thread, and messageHandler takes its address messages. calculateSignature binds the
 * static signature helper to the current congress sequence.
 */
package pl.bramevex.myconf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.gson.model.surveys.SurveyMetadataModel;
import pl.bramevex.myconf.survey.SurveyConfig;

/**
 * The congress's surveys: a web page from the survey proxy whose address SurveysAddressLoader
 * fetches, shown in a WebView driven by SurveysWebViewClient.
 */
public class SurveysActivity extends AppMenuDrawerActivity {

    /** Handles the address messages (17/18) of SurveysAddressLoader; hides the drawer's handler. */
    Handler messageHandler = new SurveysPageHandler(this);
    WebView webView;
    View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.surveys_view);
        setupDrawer(getString(R.string.main_app_tabs_view_button_surveys), R.drawable.survey_toolbar_icon_merge);

        webView = (WebView) findViewById(R.id.surveys_webview);
        progressView = findViewById(R.id.surveys_progress);
        // JavaScript is enabled and the client attached before the loader thread is started below,
        // so both are in place before any page is requested.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SurveysWebViewClient(this));

        // Opening the screen from the surveys notification marks the notified surveys and
        // removes the notification.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("notifiedList")) {
            // The extra holds parcelable SurveyMetadataModel entries, and each one is recorded
            // under the current congress sequence.
            ArrayList<SurveyMetadataModel> notified = intent.getParcelableArrayListExtra("notifiedList");
            if (notified != null) {
                for (SurveyMetadataModel survey : notified) {
                    SurveyConfig.addNotified(getApplicationContext(), getCongress().getSequence(), survey);
                }
            }
        }
        if (notificationManager != null) {
            notificationManager.cancel(7879397);
        }

        // The views and the WebView client are assigned above, before this thread starts, so they
        // are set by the time the loader runs.
        new Thread(new SurveysAddressLoader(this)).start();
    }

    /**
     * The salt handed to a survey page: the nonce and the SHA-256 of "nonce:congress id", as
     * "nonce:hex".
     */
    String calculateSignature(long nonce) {
        return signature(nonce, getCongress().getSequence());
    }

    /**
     * Static, so the digest can be computed without an activity. For example, nonce 5 and congress
     * 12 hash the text "5:12", and the result is "5:" followed by 64 hex characters, because
     * SHA-256 gives 32 bytes.
     */
    static String signature(long nonce, int congressId) {
        String text = nonce + ":" + congressId;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(nonce + ":");
            for (byte b : digest) {
                // A byte is formatted as an unsigned 8-bit value and padded to two lowercase
                // digits, so -1 becomes "ff" and 10 becomes "0a", and every byte adds exactly two
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
