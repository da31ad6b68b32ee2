/*
 * A named TypeToken subclass whose generic superclass lets Gson recover the List<Survey> type at
 * runtime.
 */
package pl.bramevex.myconf.survey2;

import java.util.List;

import pl.bramevex.myconf.gson.model.surveys.Survey;

class SurveyListTypeToken extends com.google.gson.reflect.TypeToken<List<Survey>> {

	final SurveyDownloadTask downloader;

	SurveyListTypeToken(SurveyDownloadTask downloader) {
		super();
		this.downloader = downloader;
	}

}
