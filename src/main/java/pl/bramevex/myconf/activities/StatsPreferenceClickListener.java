/*
 * Opens StatsQuestionDialog when its preference is clicked, passing the congress path under
 * "cName". It starts the dialog for a result with request code 1, which lets the preferences
 * screen tell the answer apart.
 */
package pl.bramevex.myconf.activities;

import android.content.Intent;
import android.preference.Preference;

class StatsPreferenceClickListener implements Preference.OnPreferenceClickListener {
	
	final Preferences preferences;

	StatsPreferenceClickListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		Intent i = new Intent(preferences.getApplicationContext(), StatsQuestionDialog.class);
		i.putExtra("cName", preferences.congressConfig.getPath());
		
		preferences.startActivityForResult(i, 1);

		return true;
	}
}
