package pl.bramevex.myconf.survey2;

import java.util.List;

import pl.bramevex.myconf.gson.model.surveys.Survey;

/**
 * At most one method fires per finished download, on the main thread.
 */
public interface SurveyListCallback {

	/**
	 * Called on postExecute() when surveys were downloaded.
	 * @param surveys list of downloaded surveys
	 */
	void onSurveysLoaded(List<Survey> surveys);

	/**
	 * Called on postExecute() when no surveys were downloaded.
	 */
	void onNoSurveys();

}
