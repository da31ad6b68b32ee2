package pl.bramevex.myconf.activities;

import android.os.Bundle;
import android.os.Message;

import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.survey.SurveyConfig;

/**
 * Task downloading www address of surveys for the conference if available and sending
 * it to the message handler of the parent class.
 */
class SurveysAddressLoader implements Runnable {
    /**
     * Mirrors SocialsAddressLoader: code 17 carries the address under "ADDRESS", and code 18 means
     * no address. Both go to SurveysPageHandler.
     */
    final SurveysActivity surveysActivity;

    SurveysAddressLoader(SurveysActivity surveysActivity) {
        this.surveysActivity = surveysActivity;
    }

    @Override
    public void run() {
        // Null when offline or when the fetch gives nothing, and both cases send code 18.
        String address = null;
        // load surveys web page address from the service if the network is available
        if (HttpConnector.isNetworkAvailable(this.surveysActivity.getApplicationContext()))
            address = SurveyConfig.fetchConfig(this.surveysActivity.getApplicationContext(),
                    this.surveysActivity.getCongress().getSequence());
        // send an appropriate message to the handler
        if (address != null) {
            Message message = Message.obtain(this.surveysActivity.messageHandler, 17);
            Bundle data = new Bundle();
            data.putString("ADDRESS", address);
            message.setData(data);
            message.sendToTarget();
        } else {
            Message.obtain(this.surveysActivity.messageHandler, 18).sendToTarget();
        }
    }
}
