/*
 * Gson list type with which isSubmitted parses the stored submitted list.
 */
package pl.bramevex.myconf.survey;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import pl.bramevex.myconf.gson.model.surveys.SurveyMetadataModel;

final class SocialSubmittedListType extends TypeToken<List<SurveyMetadataModel>> {
}
