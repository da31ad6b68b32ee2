package pl.bramevex.myconf.survey2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.gson.model.surveys.Survey;

class SurveyLinkClickListener implements View.OnClickListener {

	final SurveyAdapter adapter;
	final Survey survey;

	SurveyLinkClickListener(SurveyAdapter adapter, Survey survey) {
		this.adapter = adapter;
		this.survey = survey;
	}

	@Override
	public void onClick(View view) {
		String url = survey.getUrl();
		if (url.startsWith("http://") || url.startsWith("https://")) {
			try {
				if (HttpConnector.isNetworkAvailable(adapter.context)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// The adapter's context need not be an Activity, and starting an activity from
					// another kind of context requires a new task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					adapter.context.startActivity(intent);
				} else {
					Toast.makeText(adapter.context, adapter.context.getString(R.string.news_check_internet_conn), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Logger.warning("SurveyListAdapter", (e.getMessage() != null) ? e.getMessage() : "Something wrong with calling browser");
			}
		}
	}
}
