package pl.bramevex.myconf.common;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Calendar;
import java.util.Date;

public class AppUtils2 {
	
	public static float dpToPx(float dp, Context context){
	    return dp * (((float)context.getResources().getDisplayMetrics().densityDpi) / DisplayMetrics.DENSITY_DEFAULT );
	}
	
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

	public static class TimeAgo {

		private Date date;

		public TimeAgo(Date date) {
			this.date = date;
		}

		@Override
		public String toString() {
			long ms = (new Date().getTime() - date.getTime()) / 1000;
			String period = "";
			int num = 0;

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
				if (num < 6) { return "Now"; }
				period = "second";
			}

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
