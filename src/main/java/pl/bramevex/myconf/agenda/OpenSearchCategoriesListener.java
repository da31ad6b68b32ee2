/*
 * Opens the exhibition search-categories screen for the stands fragment's congress and waits for
 * its result.
 */
package pl.bramevex.myconf.agenda;

import android.content.Intent;
import android.view.View;

import pl.bramevex.myconf.activities.ExhibitionSearchCategories;
import pl.bramevex.myconf.common.MainDrawerActivity;

class OpenSearchCategoriesListener implements android.view.View.OnClickListener {

	final ExhibitionStandsFragment exhibitionFragment;

	OpenSearchCategoriesListener(ExhibitionStandsFragment f) {
		exhibitionFragment = f;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(exhibitionFragment.getActivity(), ExhibitionSearchCategories.class);
		intent.putExtra(MainDrawerActivity.congressKeyExtra, exhibitionFragment.congress.getSequence());
		// searchRequestCode lets the fragment's result callback tell this reply apart from others.
		exhibitionFragment.startActivityForResult(intent, exhibitionFragment.searchRequestCode);

	}

}
