/*
 * Gson list type with which addSubmitted reads the submitted list before appending.
 */
package pl.bramevex.myconf.survey;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import pl.bramevex.myconf.gson.model.surveys.SurveyMetadataModel;

final class SurveySubmittedWriteType extends TypeToken<List<SurveyMetadataModel>> {
}
