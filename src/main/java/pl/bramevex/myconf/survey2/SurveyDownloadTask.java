/*
 * Fetches the survey list for one congress off the main thread and reports the outcome to a
 * SurveyListCallback. doInBackground requests the survey-list path with the congress id, using the
 * hosts in the survey_list_hosts array, and parses the JSON into a list of Survey. onPostExecute
 * then calls either onSurveysLoaded or onNoSurveys. Nothing is stored by this class.
 */
package pl.bramevex.myconf.survey2;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.gson.model.surveys.Survey;

public class SurveyDownloadTask extends AsyncTask<Void, Void, List<Survey>> {

	/**
	 * Base URLs of the survey service.
	 */
	private final String[] BASE_URLS;

	private int congressId;
	private SurveyListCallback callback;

	private SurveyDownloadTask(Context context, int congressId, SurveyListCallback callback) {
		this.BASE_URLS = context.getResources().getStringArray(R.array.survey_list_hosts);
		this.congressId = congressId;
		this.callback = callback;
	}

	public static SurveyDownloadTask create(Context context, int congressId, SurveyListCallback callback) {
		return new SurveyDownloadTask(context, congressId, callback);
	}

	@Override
	protected List<Survey> doInBackground(Void... voids) {
		String data = HttpConnector.fetchStringFromAny("/survey-list/surveys?congressId=" + congressId, BASE_URLS, null);
		try {
			// A null response makes Gson return null, which, like the parse failures caught below,
			// ends in onNoSurveys.
			return new Gson().fromJson(data, new SurveyListTypeToken(this).getType());
		} catch (JsonSyntaxException e) {
			Logger.error("SurveyExtDownloadAT", (e.getMessage() != null) ? e.getMessage() : "Something wrong with parsing json");
		} catch (NullPointerException e) {
			Logger.error("SurveyExtDownloadAT", (e.getMessage() != null) ? e.getMessage() : "Somewhere above null appeared");
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<Survey> surveys) {
		// Check if collection is not empty,
		if (surveys != null && !surveys.isEmpty()) {
			// and take decision based on callback interface.
			if (callback != null) {
				callback.onSurveysLoaded(surveys);
			}
		} else {
			// An empty list is reported the same way as a failed download or parse.
			if (callback != null) {
				callback.onNoSurveys();
			}
		}
	}
}
