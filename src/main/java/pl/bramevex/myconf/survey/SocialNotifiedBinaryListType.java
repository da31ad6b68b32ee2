/*
 * Gson list type with which isNotified parses the stored notified list before searching.
 */
package pl.bramevex.myconf.survey;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import pl.bramevex.myconf.gson.model.surveys.SurveyMetadataModel;

final class SocialNotifiedBinaryListType extends TypeToken<List<SurveyMetadataModel>> {
}
