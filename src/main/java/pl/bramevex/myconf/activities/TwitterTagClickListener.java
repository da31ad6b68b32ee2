/*
 * Toggles a Twitter source when its checkbox is clicked. The box's text names the source, and the
 * box's new state decides whether TwitterProvider enables or disables it for the current congress
 * id. Then the news fragment, if present, reloads its cached tweets.
 */
package pl.bramevex.myconf.activities;

import android.view.View;
import android.widget.CheckBox;

import pl.bramevex.myconf.gson.model.news.TwitterType;
import pl.bramevex.myconf.twitter.TwitterProvider;

class TwitterTagClickListener implements View.OnClickListener {

	final NewsSherlockFragmentActivity activity;

	TwitterTagClickListener(NewsSherlockFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int congId = activity.getCongress().getCongress().getId();
		CheckBox box = (CheckBox) v;
		String tag = box.getText().toString();
		boolean checked = box.isChecked();
		String name = tag.substring(1);
		// A leading @ marks a channel and any other first character a tag: "@conf" gives channel
		// conf and "#icu" gives tag icu.
		TwitterType type = tag.substring(0, 1).equals("@") ? TwitterType.CHANNEL
				: TwitterType.TAG;
		if (!checked) {
			TwitterProvider.getInstance().disable(
					activity.getApplicationContext(), congId, name, type);
			if (activity.dataFragment != null)
				activity.dataFragment.loadCachedTweets();
		} else {
			TwitterProvider.getInstance().enable(
					activity.getApplicationContext(), congId, name, type);
			if (activity.dataFragment != null)
				activity.dataFragment.loadCachedTweets();
		}
	}

}
