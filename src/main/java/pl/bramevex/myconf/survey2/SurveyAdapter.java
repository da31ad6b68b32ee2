/*
 * Shows surveys in a RecyclerView, one card per Survey, inflating the external_surveys_elem_item
 * layout and binding the title, the description and a go button that is enabled or disabled. Each
 * bound button gets a SurveyLinkClickListener, which opens the survey link through this adapter's
 * context field. The survey list is held by reference and read on every count and bind.
 */
package pl.bramevex.myconf.survey2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.gson.model.surveys.Survey;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.SurveyViewHolder> {

	/**
	 * List of all available surveys for current congress ID.
	 */
	private List<Survey> surveys;

	/**
	 * App context.
	 */
	Context context;

	public SurveyAdapter(Context context, List<Survey> surveys) {
		this.context = context;
		this.surveys = surveys;
	}

	@Override
	public int getItemCount() {
		return surveys.size();
	}

	/**
	 * Only swaps the reference; RecyclerView is not told, so a notify call is needed before the
	 * new list is drawn.
	 */
	public void setSurveys(List<Survey> surveys) {
		this.surveys = surveys;
	}

	@Override
	public SurveyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.external_surveys_elem_item, parent, false);
		return new SurveyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SurveyViewHolder holder, int position) {
		Survey survey = surveys.get(position);
		// Enable or disable the button and toggle the 'disabledScreen' overlay
		if (survey.isActive()) {
			holder.goButton.setEnabled(true);
			holder.disabledScreen.setVisibility(View.GONE);
		} else {
			holder.disabledScreen.setVisibility(View.VISIBLE);
			holder.goButton.setEnabled(false);
		}
		// Set title and description
		holder.title.setText(survey.getTitle());
		holder.description.setText(survey.getDescription());
		// Set on click listener
		holder.goButton.setOnClickListener(new SurveyLinkClickListener(this, survey));
	}

	/**
	 * Class that holds views in memory from layout.
 	 */
	public class SurveyViewHolder extends RecyclerView.ViewHolder {

		public TextView title;
		public TextView description;
		public TextView disabledScreen;
		public Button goButton;

		public SurveyViewHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.extsurvey_title);
			description = (TextView) view.findViewById(R.id.extsurvey_description);
			disabledScreen = (TextView) view.findViewById(R.id.extsurvey_disabled_screen);
			goButton = (Button) view.findViewById(R.id.extsurvey_button_go);
		}
	}
}
