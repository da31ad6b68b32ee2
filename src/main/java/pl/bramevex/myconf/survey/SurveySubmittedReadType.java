/*
 * Gson list type with which getSubmitted parses the stored submitted list.
 */
package pl.bramevex.myconf.survey;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import pl.bramevex.myconf.gson.model.surveys.SurveyMetadataModel;

final class SurveySubmittedReadType extends TypeToken<List<SurveyMetadataModel>> {
}
