/*
 * Opens the B2MatchAccountDialog activity when its preference is clicked, passing the congress
 * config path under "cName" and the congress sequence under the shared congress key extra;
 * returning true marks the click as handled.
 */
package pl.bramevex.myconf.activities;

import android.content.Intent;
import android.preference.Preference;

import pl.bramevex.myconf.common.MainDrawerActivity;

class MatchAccountPreferenceClickListener implements Preference.OnPreferenceClickListener {
	
	final Preferences preferences;

	MatchAccountPreferenceClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent i = new Intent(preferences.getApplicationContext(), B2MatchAccountDialog.class);
		i.putExtra("cName", preferences.congressConfig.getPath());
		i.putExtra(MainDrawerActivity.congressKeyExtra,
				preferences.getCongress().getSequence());
		preferences.startActivity(i);

		return true;
	}
}
