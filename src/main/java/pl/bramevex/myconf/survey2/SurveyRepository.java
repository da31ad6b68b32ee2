package pl.bramevex.myconf.survey2;

/**
 * Marker interface for survey storage.
 */
interface SurveyRepository<T> {

}
