/*
 * Refreshes the survey configuration for the activity's current congress and stores the outcome in
 * the activity's surveysEnabled flag. On success it sends a what-16 message to messageHandler and
 * then shows the survey notifications. The activity supplies the context, congress sequence,
 * handler and notification manager.
 */
package pl.bramevex.myconf.common;

import android.os.Message;

import pl.bramevex.myconf.survey.SurveyConfig;

class SurveyConfigLoadRunnable implements Runnable{

    final MainDrawerActivity activity;

    SurveyConfigLoadRunnable(MainDrawerActivity activity){

        this.activity = activity;
    }
    @Override
    public void run() {

        // getSequence returns the congress id, so the refresh is for the congress the activity
        // currently has open.
        boolean isConfigLoaded = SurveyConfig.refreshConfig(activity.getApplicationContext(), activity.getCongress().getSequence());
        // Set from the refresh result, so a failed refresh turns surveys off.
        activity.surveysEnabled = isConfigLoaded;
        if (isConfigLoaded) {
            try {
                // A null messageHandler makes sendToTarget throw. The catch logs it, so the
                // notifications below are still shown.
                Message msg = Message.obtain(activity.messageHandler, 16);
                msg.sendToTarget();
            } catch (NullPointerException e) {
                Logger.error(SurveyConfigLoadRunnable.class.getSimpleName(), e.getMessage());
            }
            SurveyConfig.showNotifications(activity.getApplicationContext(), activity.notificationManager, activity.getCongress().getSequence());
        }

    }
}
