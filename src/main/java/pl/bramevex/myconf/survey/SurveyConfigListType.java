/*
 * Gson list type with which hasActive parses the cached survey config.
 */
package pl.bramevex.myconf.survey;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import pl.bramevex.myconf.gson.model.surveys.SurveyMetadataModel;

final class SurveyConfigListType extends TypeToken<List<SurveyMetadataModel>> {
}
