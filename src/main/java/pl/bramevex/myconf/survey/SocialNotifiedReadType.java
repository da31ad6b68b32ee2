/*
 * Gson list type with which getNotified parses the stored notified list.
 */
package pl.bramevex.myconf.survey;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import pl.bramevex.myconf.gson.model.surveys.SurveyMetadataModel;

final class SocialNotifiedReadType extends TypeToken<List<SurveyMetadataModel>> {
}
