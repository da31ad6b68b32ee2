/*
 * Gson list type with which getConfig parses the cached survey config.
 */
package pl.bramevex.myconf.survey;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import pl.bramevex.myconf.gson.model.surveys.SurveyMetadataModel;

final class SurveyConfigReadType extends TypeToken<List<SurveyMetadataModel>> {
}
