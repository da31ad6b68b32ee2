package pl.bramevex.myconf.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handles a received URL address received from survey loading thread
 */
class SurveysPageHandler extends Handler {
    final SurveysActivity surveysActivity;

    SurveysPageHandler(SurveysActivity surveysActivity) {
        this.surveysActivity = surveysActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // Codes 17 and 18 match SurveysAddressLoader. Other codes are ignored.
        switch (message.what) {
            // display a page if its address loaded successfully
            case 17:
                Bundle data = message.getData();
                // A message missing the key or holding a null address loads nothing.
                if ((data != null) && (data.containsKey("ADDRESS"))) {
                    String address = data.getString("ADDRESS");
                    if (address != null) {
                        this.surveysActivity.webView.loadUrl(address);
                    }
                }
                break;

            case 18:
                // Shows the view and hides the progress before loading the offline page.
                this.surveysActivity.webView.setVisibility(View.VISIBLE);
                this.surveysActivity.progressView.setVisibility(View.GONE);
                // display information that no Internet connection is available
                this.surveysActivity.webView.loadUrl("file:///android_asset/html/error_no_connection.html");
                break;
        }
    }
}
