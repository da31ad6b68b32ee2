/*
 * Static helpers shared across the app. They read the installed version, fetch the store version
 * from the app's hosts and compare the two. They also open the store page or post a notification
 * that opens it, choosing the Amazon store on Kindle Fire devices. The rest convert dp to pixels,
 * give the bounds of the current day and turn a past date into a relative English phrase.
 */
package pl.bramevex.myconf.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;

import java.util.Calendar;
import java.util.Date;

import pl.bramevex.myconf.common.http.HttpConnector;

public class AppUtils {

    /**
     * Returns the versionName of this package, or null when the package manager cannot find it.
     */
    public static String getAppVersion(Context context) {
        String appVersion = null;
        try {
            appVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    public static void openAppStore(Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        if (isAmazonDevice()) {
            intent.setData(Uri.parse("amzn://apps/android?p=" + context.getPackageName()));
        } else {
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        }
        context.startActivity(intent);

    }

    /**
     * Fetches /app_ver/and.html from the given hosts through fetchStringFromAny and returns the
     * text unchanged, which may be null.
     */
    public static String fetchMarketVersion(String[] hosts) {
        String appVersion = HttpConnector.fetchStringFromAny("/app_ver/and.html", hosts, null);
        Logger.debug("AppInfo", "getMarketAppVersion: " + appVersion);
        return appVersion;
    }

    /**
     * True only when both values are non-null and the trimmed local version is lower than the remote
     * one, with remote commas read as dots. Dot-separated parts are compared in turn, as numbers
     * where both are digits ("3.9" against "3.10" gives true), a missing part counting as 0.
     */
    public static boolean isNewerVersion(Context context, String localVersion, String remoteVersion) {

        if (localVersion != null && remoteVersion != null) {
            String[] local = localVersion.trim().split("\\.");
            String[] remote = remoteVersion.replaceAll(",", ".").trim().split("\\.");
            // Example: local "2.1" against remote "2,1,1" becomes ["2","1"] against ["2","1","1"].
            // The first two parts tie, the third compares "0" with "1", so the result is true.
            for (int i = 0; i < Math.max(local.length, remote.length); i++) {
                String l = i < local.length ? local[i] : "0";
                String r = i < remote.length ? remote[i] : "0";
                // Parts that are not all digits fall back to string order, so "1a" against "1b"
                // gives true. BigInteger keeps long digit runs from overflowing.
                int order = l.matches("\\d+") && r.matches("\\d+")
                        ? new java.math.BigInteger(l).compareTo(new java.math.BigInteger(r)) : l.compareTo(r);
                if (order != 0) {
                    return order < 0;
                }
            }
        }

        return false;
    }

    public static void showUpdateNotification(
            String title,
            String text,
            String ticker,
            final int icon,
            int notificationID,
            Context context,
            NotificationManager notificationManager) {

        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        if (isAmazonDevice()) {
            openIntent.setData(Uri.parse("amzn://apps/android?p=" + context.getPackageName()));
        } else {
            openIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated notifications share one pending
        // intent for the store link.
        PendingIntent pOpenIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Posting again with the same notificationID replaces the earlier notification. Tapping it
        // opens the store and dismisses it.
        notificationManager.notify(notificationID,
                new NotificationCompat.Builder(context)
                        .setContentIntent(pOpenIntent)
                        .setSmallIcon(icon)
                        .setTicker(ticker)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(text)
                        .build());
    }

    /**
     * True only when the manufacturer is exactly "Amazon" and the model is "Kindle Fire" in any
     * case or starts with "KF".
     */
    private static boolean isAmazonDevice() {
        return Build.MANUFACTURER.equals("Amazon")
                && (Build.MODEL.equalsIgnoreCase("Kindle Fire") || Build.MODEL
                .startsWith("KF"));
    }

	public static float dpToPx(float dp, Context context){
	    // Scales by screen density over the 160 dpi default. On a 480 dpi screen, 8 dp gives 24
	    // px.
	    return dp * (((float)context.getResources().getDisplayMetrics().densityDpi) / DisplayMetrics.DENSITY_DEFAULT );
	}
	
	/**
	 * Both day bounds use the default time zone and today's date. The end of the day is
	 * 23:59:59.999, the start is 00:00:00.000.
	 */
	public static Date endOfDay() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59); 
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		
		return cal.getTime();
	}
	
	public static Date startOfDay() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0); 
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		return cal.getTime();
	}

	/**
	 * toString measures from the stored date to the current time on every call, so the text
	 * changes as time passes.
	 */
	public static class TimeAgo {

		private Date date;

		public TimeAgo(Date date) {
			this.date = date;
		}

		@Override
		public String toString() {
			// Holds the elapsed time in whole seconds. The thresholds below are a 365-day year, a
			// 30-day month, a week, a day, an hour and a minute.
			long ms = (new Date().getTime() - date.getTime()) / 1000;
			String period = "";
			int num = 0;

			// The comparisons are strict, so exactly 3600 seconds takes the minute branch and
			// reads "60 minutes ago".
			if (ms > 31536000) {
				num = ((int) (ms / 31536000));
				period = "year";
			} else if (ms > 2592000) {
				num = ((int) (ms / 2592000));
				period = "month";
			} else if (ms > 604800) {
				num = ((int) (ms / 604800));
				period = "week";
			} else if (ms > 86400) {
				num = ((int) (ms / 86400));
				period = "day";
			} else if (ms > 3600) {
				num = ((int) (ms / 3600));
				period = "hour";
			} else if (ms > 60) {
				num = ((int) (ms / 60));
				period = "minute";
			} else {
				num = ((int) ms);
				// Under 6 seconds, including a date in the future, the result is "Now".
				if (num < 6) { return "Now"; }
				period = "second";
			}

			// Example: 90000 seconds gives 1 day, returned as "Yesterday", and 7200 seconds gives
			// "2 hours ago". A single hour, minute or second keeps the singular, as "1 hour ago".
			if (num == 1) {
				if (period.equals("day")) {
					return "Yesterday";
				} else if (period.equals("week") || period.equals("month") || period.equals("year")) {
					return "Last " + period;
				}
			} else { period += "s"; }
			return num + " " + period + " ago";
		}
	}
}
