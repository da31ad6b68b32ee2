package pl.bramevex.myconf.survey2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.gson.model.surveys.Survey;

/**
 * Each congress has its own SharedPreferences file, "SURVEY_EXT_" plus the id, with one entry per
 * survey keyed by survey id.
 */
public class SurveyStorage implements SurveyRepository<Survey> {

	private Gson gson = new Gson();

	private SurveyStorage() { }

	/**
	 * Returns a new instance on every call. Instances share nothing but the preferences files.
	 */
	public static SurveyStorage getInstance() {
		return new SurveyStorage();
	}

	/**
	 * Get active surveys for main views list.
	 * <p>
	 *     Only surveys which are active in service by will and by dates are returned.
	 *     Dates are checked for pre activation (we store surveys service responds us but we show them later).
	 * </p>
	 *
	 * @param context Activity context
	 * @param congressId Current congress ID
	 * @return return list of surveys
	 */
	public List<Survey> getActiveSurveys(Context context, int congressId) {
		List<Survey> surveys = loadSurveys(context, congressId);
		List<Survey> finalSurveys = new ArrayList<>();
		// Nothing stored yet
		if (surveys == null) return finalSurveys;
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		for (Survey survey : surveys) {
			try {
				Date startDate = sdf.parse(survey.getStartDate());
				// startDate is midnight of its day, so a survey starting today already counts as
				// before now.
				if (survey.isActive() && (startDate.equals(now) || startDate.before(now))) {
					finalSurveys.add(survey);
				}
			} catch (Exception e) {
				// Only this survey is dropped. The rest of the list is still returned.
				Logger.warning("SurveyStorageHelper", "Problem with parsing date");
			}
		}
		return finalSurveys;
	}

	/**
	 * Save list of surveys to SharedPreference storage
	 *
	 * @param context Context of activity.
	 * @param congressId Current congress Id.
	 * @param surveys List of surveys
	 */
	public synchronized void saveSurveys(Context context, int congressId, List<Survey> surveys) {
		SharedPreferences sp = context.getSharedPreferences("SURVEY_EXT_" + congressId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Null or empty input leaves storage untouched. Stored surveys missing from the list are
		// never removed.
		if (surveys != null && !surveys.isEmpty()) {
			for (Survey survey : surveys) {
				// Copy few things through if survey is saved previously
				if (sp.contains(String.valueOf(survey.getId()))) {
					// Fields not copied below, such as the notified flag, url and title, keep
					// their stored values across a refresh.
					Survey stored = gson.fromJson(sp.getString(String.valueOf(survey.getId()), null), Survey.class);
					stored.setActive(survey.isActive());
					stored.setStartDate(survey.getStartDate());
					stored.setNotificationDate(survey.getNotificationDate());
					stored.setDescription(survey.getDescription());
					editor.putString(String.valueOf(stored.getId()), gson.toJson(stored, Survey.class));
					// commit() writes synchronously for each survey, so earlier surveys stay saved
					// even if a later one fails.
					editor.commit();
				} else {
					editor.putString(String.valueOf(survey.getId()), gson.toJson(survey, Survey.class));
					editor.commit();
				}
			}
		}
	}

	/**
	 * Save list of saved surveys to SharedPreference storage, including the notified flag
	 *
	 * @param context Context of activity.
	 * @param congressId Current congress Id.
	 * @param surveys List of surveys
	 */
	public synchronized void saveNotifiedSurveys(Context context, int congressId, List<Survey> surveys) {
		SharedPreferences sp = context.getSharedPreferences("SURVEY_EXT_" + congressId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (surveys != null && !surveys.isEmpty()) {
			for (Survey survey : surveys) {
				// Copy few things through if survey is saved previously
				if (sp.contains(String.valueOf(survey.getId()))) {
					Survey s = gson.fromJson(sp.getString(String.valueOf(survey.getId()), null), Survey.class);
					s.setActive(survey.isActive());
					s.setStartDate(survey.getStartDate());
					// saveSurveys leaves this field alone, so this method is the path that stores
					// a changed notified flag.
					s.setNotified(survey.isNotified());
					s.setNotificationDate(survey.getNotificationDate());
					s.setDescription(survey.getDescription());
					editor.putString(String.valueOf(s.getId()), gson.toJson(s, Survey.class));
					editor.commit();
				} else {
					editor.putString(String.valueOf(survey.getId()), gson.toJson(survey, Survey.class));
					editor.commit();
				}
			}
		}
	}

	/**
	 * Loads all saved surveys from SharedPreference storage
	 *
	 * @param context activity.
	 * @param congressId Current congress Id
	 * @return List of saved surveys, or null if none are stored
	 */
	public List<Survey> loadSurveys(Context context, int congressId) {
		List<Survey> surveys = null;
		// Every value is expected to be a string written by a save method. An entry that fails to
		// cast or convert is logged and skipped.
		Map<String, ?> map = context.getSharedPreferences("SURVEY_EXT_" + congressId, Context.MODE_PRIVATE).getAll();
		if (map != null && !map.isEmpty()) {
			surveys = new ArrayList<>(map.size());
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				try {
					surveys.add(gson.fromJson((String) entry.getValue(), Survey.class));
				} catch (Exception e) {
					Logger.warning("SurveyStorageHelper", (e.getMessage() != null) ? e.getMessage() : "Error in SSH.get()");
				}
			}
		}
		// Null rather than empty when the file holds nothing. Order follows the map, so callers
		// sort if they need an order.
		return surveys;
	}
}
