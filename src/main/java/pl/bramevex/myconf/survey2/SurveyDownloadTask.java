package pl.bramevex.myconf.survey2;

import android.os.AsyncTask;

import b.c.b.E;
import b.c.b.q;

import java.util.List;

import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.gson.model.surveys.Survey;

public class SurveyDownloadTask extends AsyncTask<Void, Void, List<Survey>> {

	/**
	 * Base URLs of the survey service.
	 */
	private static final String[] BASE_URLS = new String[] {
			"https://surveys.example",
	};

	private int congressId;
	private SurveyListCallback callback;

	private SurveyDownloadTask(int congressId, SurveyListCallback callback) {
		this.congressId = congressId;
		this.callback = callback;
	}

	public static SurveyDownloadTask create(int congressId, SurveyListCallback callback) {
		return new SurveyDownloadTask(congressId, callback);
	}

	@Override
	protected List<Survey> doInBackground(Void... voids) {
		// The same path is used for every entry in BASE_URLS, and congressId is its only query
		// parameter.
		String data = HttpConnector.fetchStringFromAny("/survey-list/surveys?congressId=" + congressId, BASE_URLS, null);
		try {
			return new q().a(data, new SurveyListTypeToken(this).getType());
		} catch (E e) {
			Logger.error("SurveyExtDownloadAT", (e.getMessage() != null) ? e.getMessage() : "Something wrong with parsing json");
		} catch (NullPointerException e) {
			Logger.error("SurveyExtDownloadAT", (e.getMessage() != null) ? e.getMessage() : "Somewhere above null appeared");
		}
		// A null result reaches onPostExecute, which treats it like an empty list and reports
		// onNoSurveys.
		return null;
	}

	/**
	 * Runs on the main thread. With a null callback the result is dropped without any call.
	 */
	@Override
	protected void onPostExecute(List<Survey> surveys) {
		// Check if collection is not empty,
		if (surveys != null && !surveys.isEmpty()) {
			// and take decision based on callback interface.
			if (callback != null) {
				callback.onSurveysLoaded(surveys);
			}
		} else {
			if (callback != null) {
				callback.onNoSurveys();
			}
		}
	}
}
