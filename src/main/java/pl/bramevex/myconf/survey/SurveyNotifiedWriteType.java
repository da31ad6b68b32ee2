/*
 * Gson list type with which addNotified reads the notified list before appending.
 */
package pl.bramevex.myconf.survey;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import pl.bramevex.myconf.gson.model.surveys.SurveyMetadataModel;

final class SurveyNotifiedWriteType extends TypeToken<List<SurveyMetadataModel>> {
}
