package pl.bramevex.myconf.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handles received messages: either loads a page if its address has been received
 * or displays information that no connection is available if an appropriate
 * message received.
 */
class SocialsPageHandler extends Handler {
    final SocialsActivity socialsActivity;

    SocialsPageHandler(SocialsActivity socialsActivity) {
        this.socialsActivity = socialsActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // Codes 17 and 18 match those sent by SocialsAddressLoader. Any other code is ignored.
        switch (message.what) {
            // display a page if its address loaded successfully
            case 17:
                Bundle data = message.getData();
                // An address message without the key or with a null value loads nothing and leaves
                // the views as they are.
                if ((data != null) && (data.containsKey("ADDRESS"))) {
                    String address = data.getString("ADDRESS");
                    if (address != null) {
                        this.socialsActivity.webView.loadUrl(address);
                    }
                }
                break;

            // The web view is shown and the progress hidden before loading, because no later page
            // load reaches the page-finished step here.
            case 18:
                // display information that no Internet connection is available
                this.socialsActivity.webView.setVisibility(View.VISIBLE);
                this.socialsActivity.progressView.setVisibility(View.GONE);
                this.socialsActivity.webView.loadUrl("file:///android_asset/html/error_no_connection.html");
                break;
        }


    }
}
