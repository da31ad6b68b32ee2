/*
 * Builds and posts a status-bar notification whose tap, and optional action button, send an in-app
 * broadcast carrying the given action and extras. show forwards every argument to showNotification
 * unchanged, and isNetworkAvailable forwards to HttpConnector, so the class keeps no state of its
 * own.
 */
package pl.bramevex.myconf.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;

import pl.bramevex.myconf.common.http.HttpConnector;

/**
 * Posts the app's notifications. Tapping one (or its action button) broadcasts its action inside
 * the app; the screen of class target (a MainDrawerActivity) registers the receiver that handles it.
 */
public class NotificationHelper {

    public static void showNotification(String ticker, String title, String text, int icon, Class<?> target, int id,
                                        Context context, NotificationManager notificationManager, String action,
                                        String extraKey, ArrayList<? extends Parcelable> extraList,
                                        String actionText, Integer actionIcon) {
        Intent intent = new Intent(action);
        // Restricting the intent to the app's own package means only receivers inside the app get
        // the broadcast.
        intent.setPackage(context.getPackageName());
        if (extraKey != null) {
            // The list is copied into an ArrayList<Parcelable> because putParcelableArrayListExtra
            // takes that exact type; a non-null extraKey with a null extraList makes the copy
            // constructor throw.
            intent.putParcelableArrayListExtra(extraKey, new ArrayList<Parcelable>(extraList));
        }
        // Using id as the request code gives each notification its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same id and action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (actionText != null) {
            // The button reuses the content PendingIntent, so tapping it sends the same broadcast
            // as tapping the notification; a null actionIcon is passed as 0.
            builder.addAction(actionIcon != null ? actionIcon : 0, actionText, pendingIntent);
        }
        // Posting again with an id already shown replaces that notification.
        notificationManager.notify(id, builder.build());
    }

    public static void show(String ticker, String title, String text, int icon, Class<?> target, int id,
                            Context context, NotificationManager notificationManager, String action,
                            String extraKey, ArrayList<? extends Parcelable> extraList,
                            String actionText, Integer actionIcon) {
        showNotification(ticker, title, text, icon, target, id, context, notificationManager, action, extraKey,
                extraList, actionText, actionIcon);
    }

    public static boolean isNetworkAvailable(Context context) {
        return HttpConnector.isNetworkAvailable(context);
    }
}
