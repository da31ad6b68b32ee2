/*
 * Reads the stored surveys for one congress in the background and posts one notification when any
 * active, not yet notified survey has reached its notification date within roughly the last five
 * days. The matching surveys are collected into a sorted list. That list is handed to
 * NotificationHelper under the key notifiedList, together with MainDrawerActivity's
 * extSurveysAlertAction.
 */
package pl.bramevex.myconf.survey2;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.gson.model.surveys.Survey;
import pl.bramevex.myconf.common.NotificationHelper;

public class SurveyNotificationTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Current congress id.
	 */
	private int congressId;

	/**
	 * Activity context
	 */
	private Context context;

	/**
	 * {@link NotificationManager} instance.
	 */
	private NotificationManager notificationManager;

	private SurveyNotificationTask(int congressId, Context context, NotificationManager notificationManager) {
		this.congressId = congressId;
		this.context = context;
		this.notificationManager = notificationManager;
	}

	public static SurveyNotificationTask create(int congressId, Context context, NotificationManager notificationManager) {
		return new SurveyNotificationTask(congressId, context, notificationManager);
	}

	@Override
	protected Void doInBackground(Void... voids) {

		List<Survey> surveys = SurveyStorage.getInstance().loadSurveys(context, congressId);
		showNewSurveyNotifications(context, notificationManager, surveys);

		return null;
	}

	private void showNewSurveyNotifications(Context context, NotificationManager notificationManager, List<Survey> surveys) {
		Date date = new Date();
		long millis = date.getTime();
		// Five days before now, keeping the current time of day: 1000*60*60*24*5 is 432,000,000
		// ms.
		Date pastDate = new Date(millis - (1000*60*60*24*5));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (surveys == null) return;
		Date notificationDate, today;
		boolean willShow = false;
		ArrayList<Survey> notifiedList = null;
		for (Survey survey : surveys) {
			if (survey.isNotified() || !survey.isActive()) continue;
			notificationDate = null;
			today = null;
			try {
				notificationDate = sdf.parse(survey.getNotificationDate());
				// Formatting and parsing again drops the time, so today is midnight and compares
				// equal to a notification date set for today.
				today = sdf.parse(sdf.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
				continue;
			}
			// Example: notification dates parse as midnight, so a date four days back is after
			// pastDate and is included. A date exactly five days back is before pastDate, which
			// carries today's clock time, so it is skipped. Future dates are skipped here.
			if (today.before(notificationDate)) {
				continue;
			} else if (today.equals(notificationDate) || pastDate.before(notificationDate)) {
				if (notifiedList == null) {
					notifiedList = new ArrayList<>();
				}
				notifiedList.add(survey);
				Collections.sort(notifiedList);
				willShow = true;
			}
		}

		if (willShow) {
			NotificationHelper.show(
					context.getString(R.string.notification_surveys_content_text),
					context.getString(R.string.notification_surveys_title),
					context.getString(R.string.notification_surveys_content_text),
					R.drawable.c4me_512,
					MainDrawerActivity.class,
					7879397,
					context, notificationManager,
					MainDrawerActivity.extSurveysAlertAction,
					"notifiedList",
					notifiedList,
					context.getString(R.string.notification_surveys_action_text),
					R.drawable.ic_drawer
			);
		}
	}
}
