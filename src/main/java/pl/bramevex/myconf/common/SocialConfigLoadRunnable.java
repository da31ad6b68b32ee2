/*
 * Refreshes the social configuration for the activity's current congress and stores the outcome in
 * the activity's socialsEnabled flag. On success it sends a what-16 message to messageHandler and
 * then shows the social notifications. The activity supplies the context, congress sequence,
 * handler and notification manager.
 */
package pl.bramevex.myconf.common;

import android.os.Message;

import pl.bramevex.myconf.survey.SocialConfig;

class SocialConfigLoadRunnable implements Runnable {

    final MainDrawerActivity activity;

    SocialConfigLoadRunnable(MainDrawerActivity activity){

        this.activity = activity;

    }
    @Override
    public void run() {
        // getSequence returns the congress id, so the refresh is for the congress the activity
        // currently has open.
        boolean isConfigLoaded = SocialConfig.refreshConfig(activity.getApplicationContext(), activity.getCongress().getSequence());
        // Set from the refresh result, so a failed refresh turns socials off.
        activity.socialsEnabled = isConfigLoaded;
        if (isConfigLoaded) {
            try {
                // A null messageHandler makes sendToTarget throw. The catch logs it, so the
                // notifications below are still shown.
                Message msg = Message.obtain(activity.messageHandler, 16);
                msg.sendToTarget();
            } catch (NullPointerException e) {
                Logger.error(SocialConfigLoadRunnable.class.getSimpleName(), e.getMessage());
            }
            SocialConfig.showNotifications(activity.getApplicationContext(), activity.notificationManager, activity.getCongress().getSequence());
        }
    }
}
