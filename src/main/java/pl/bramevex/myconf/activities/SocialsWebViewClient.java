/*
 * Drives the web view of the socials screen: the progress view shows while a page loads and the
 * content view once it finishes or fails. Link clicks stay inside the view, or lead to a bundled
 * no-connection page when offline. After a page ending in two numbers loads, the page gets a
 * salted hash; a page of the .../done form records its id as submitted for the congress. A page
 * ending in one number has every survey already submitted hidden.
 */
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
import pl.bramevex.myconf.survey.SocialConfig;

class SocialsWebViewClient extends WebViewClient {
	
	final SocialsActivity activity;

	SocialsWebViewClient(SocialsActivity socialsActivity) {
		this.activity = socialsActivity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressView.setVisibility(View.GONE);
		activity.contentView.setVisibility(View.VISIBLE);

		if (url.matches("^https?://[A-Za-z./]*/[0-9]+/[0-9]+$")) {
			long salt = (Math.abs(new SecureRandom().nextLong())) % 10000000000L;
			view.loadUrl("javascript:setSalt('"
					+ activity.getSecretHash(salt) + "');");
		} else if (url.matches("^https?://[A-Za-z./]*/[0-9]+/[0-9]+/done$")) {
			//need to take ID from URL
			String[] parts = url.split("/");

			if (parts!=null && parts.length > 0) {
				try {
					int id = Integer.parseInt(parts[parts.length  -2]);
					SocialConfig.addSubmitted(activity.getApplicationContext(), activity.getCongress().getSequence(), id);
				}catch(NumberFormatException e) {
					return;
				}
			}
			
		} else if (url.matches("^https?://[A-Za-z./]*/[0-9]+$")) {
			ArrayList<SurveyMetadataModel> submitted = SocialConfig
					.getSubmitted(activity.getApplicationContext(), activity.getCongress().getSequence());
			if (submitted != null && submitted.size() > 0) {
				for (SurveyMetadataModel sm : submitted) {
					// Calls the page's hide function once for each submitted survey id.
					view.loadUrl("javascript:hide('" + sm.getId() + "');");
				}
			}
		}
		
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.contentView.setVisibility(View.GONE);
		activity.progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request,
			WebResourceError error) {

		activity.progressView.setVisibility(View.GONE);
		activity.contentView.setVisibility(View.VISIBLE);
		// Only the page's own failure stops it; a failed image or script does not.
		if (request.isForMainFrame())
			view.stopLoading();
		
		super.onReceivedError(view, request, error);
	}

	/**
	 * Returning true keeps every link inside this view; when offline the view shows the asset page
	 * instead of the target.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (HttpConnector.isNetworkAvailable(activity
				.getApplicationContext())) {
			view.loadUrl(url);
		} else {
			activity.contentView.setVisibility(View.VISIBLE);
			activity.progressView.setVisibility(View.GONE);
			view.loadUrl("file:///android_asset/html/error_no_connection.html");
		}
		return true;
	}
	
}
