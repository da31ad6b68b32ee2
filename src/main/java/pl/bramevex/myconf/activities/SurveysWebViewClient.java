package pl.bramevex.myconf.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.security.SecureRandom;
import java.util.ArrayList;

import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.gson.model.surveys.SurveyMetadataModel;
import pl.bramevex.myconf.survey.SurveyConfig;

/**
 * Drives the survey web view. It swaps the progress and page views around each load and calls page
 * JavaScript depending on which URL pattern finished loading.
 */
class SurveysWebViewClient extends WebViewClient {
    final SurveysActivity surveysActivity;

    SurveysWebViewClient(SurveysActivity surveysActivity) {
        this.surveysActivity = surveysActivity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // hide the progress indicator and show the page
        this.surveysActivity.progressView.setVisibility(View.GONE);
        this.surveysActivity.webView.setVisibility(View.VISIBLE);

        // Host and path before the numbers may hold only letters, dots and slashes, so a host with
        // digits or hyphens matches none of the three patterns.
        if (url.matches("^https?://[A-Za-z./]*/[0-9]+/[0-9]+$")) {
            // a survey page loaded, pass it a salt calculated from a random number
            long nonce = Math.abs((new SecureRandom()).nextLong()) % 10000000000L;
            webView.loadUrl("javascript:setSalt('" + this.surveysActivity.calculateSignature(nonce) + "');");
        } else if (url.matches("^https?://[A-Za-z./]*/[0-9]+/[0-9]+/done$")) {
            // a survey has been completed by the user, save it as a completed one
            String[] parts = url.split("/");
            if ((parts != null) && (parts.length > 0)) {
                try {
                    int submittedSurvey = Integer.parseInt(parts[parts.length - 2]);
                    SurveyConfig.addSubmitted(this.surveysActivity.getApplicationContext(),
                            this.surveysActivity.getCongress().getSequence(), submittedSurvey);
                } catch (NumberFormatException e) {
                    return;
                }
            }
        } else if (url.matches("^https?://[A-Za-z./]*/[0-9]+$")) {
            // list of surveys received - switch off filled out surveys in the list by referring
            // to javascript functions on the calling page
            ArrayList<SurveyMetadataModel> submitted = SurveyConfig.getSubmitted(
                    this.surveysActivity.getApplicationContext(),
                    this.surveysActivity.getCongress().getSequence());
            // Each stored submitted survey is hidden by its id through the page's hide function,
            // one call per survey.
            if ((submitted != null) && (submitted.size() > 0)) {
                for (SurveyMetadataModel survey : submitted) {
                    webView.loadUrl("javascript:hide('" + survey.getId() + "');");
                }
            }
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Paired with onPageFinished: the page stays hidden and the progress shown until the load
        // completes.
        this.surveysActivity.webView.setVisibility(View.GONE);
        this.surveysActivity.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        this.surveysActivity.progressView.setVisibility(View.GONE);
        this.surveysActivity.webView.setVisibility(View.VISIBLE);
        // Loading stops on an error of the page itself, but the view is still shown so the error
        // state is visible. A failed image or script does not stop the page.
        if (request.isForMainFrame())
            view.stopLoading();
        super.onReceivedError(view, request, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (HttpConnector.isNetworkAvailable(this.surveysActivity.getApplicationContext())) {
            // load a linked page received as a parameter
            view.loadUrl(url);
        } else {
            // display that no connection is available
            this.surveysActivity.webView.setVisibility(View.VISIBLE);
            this.surveysActivity.progressView.setVisibility(View.GONE);
            view.loadUrl("file:///android_asset/html/error_no_connection.html");
        }

        // Always true, because the URL is loaded here or replaced by the offline page.
        return true;
    }
}
