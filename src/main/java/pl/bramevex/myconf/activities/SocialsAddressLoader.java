package pl.bramevex.myconf.activities;

import android.os.Bundle;
import android.os.Message;

import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.survey.SocialConfig;

/**
 * Task downloading www address of socials for the conference if available and sending
 * it to the message handler of the parent class.
 */
class SocialsAddressLoader implements Runnable {
    /**
     * Messages go to the activity's messageHandler with code 17 carrying the address under key
     * "ADDRESS", or code 18 when there is none; SocialsPageHandler handles both codes.
     */
    final SocialsActivity socialsActivity;

    SocialsAddressLoader(SocialsActivity socialsActivity) {
        this.socialsActivity = socialsActivity;
    }

    @Override
    public void run() {
        // Stays null when the network is unavailable or the fetch yields nothing, and both cases
        // lead to the code 18 message.
        String address = null;
        // load socials web page address from the service if the network is available
        if (HttpConnector.isNetworkAvailable(this.socialsActivity.getApplicationContext()))
            address = SocialConfig.fetchConfig(this.socialsActivity.getApplicationContext(),
                    this.socialsActivity.getCongress().getSequence());
        // send an appropriate message to the handler
        if (address != null) {
            Message message = Message.obtain(this.socialsActivity.messageHandler, 17);
            Bundle data = new Bundle();
            data.putString("ADDRESS", address);
            message.setData(data);
            message.sendToTarget();
        } else {
            Message.obtain(this.socialsActivity.messageHandler, 18).sendToTarget();
        }
    }
}
