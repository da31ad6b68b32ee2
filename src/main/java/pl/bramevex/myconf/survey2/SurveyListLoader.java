/*
 * Loads the stored surveys that are active and already started for one congress, and delivers them
 * sorted by Survey's natural order.
 */
package pl.bramevex.myconf.survey2;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.Collections;
import java.util.List;

import pl.bramevex.myconf.gson.model.surveys.Survey;

public class SurveyListLoader extends AsyncTaskLoader<List<Survey>> {

	private int congressId;

	public SurveyListLoader(Context context, int congressId) {
		super(context);
		this.congressId = congressId;
	}

	@Override
	public void deliverResult(List<Survey> data) {
		Collections.sort(data);
		super.deliverResult(data);
	}

	@Override
	protected void onStartLoading() {
		// Reloads from storage on every start instead of reusing a cached result.
		forceLoad();
	}

	@Override
	public List<Survey> loadInBackground() {
		return SurveyStorage.getInstance().getActiveSurveys(getContext(), congressId);
	}
}
