/*
 * Fragment base that settles which conference it shows when it is attached. A host activity that
 * implements CongressHost supplies the conference directly. Otherwise a Conference is rebuilt from
 * the id stored in the "current_congress" preferences and the matching entry of the loaded
 * congresses. Subclasses can reach the support action bar only when hosted by MainDrawerActivity.
 */
package pl.bramevex.myconf.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.model.CongressPrefs;

public class CongressFragment2 extends Fragment {
	
	private boolean loaded = false;

	public Conference congress = null;
	
	protected boolean isLoaded() {
		return loaded;
	}
	
	protected ActionBar getActionBar () {
		// Any other host activity yields null, so callers must check the result before using the
		// bar.
		if (getActivity() instanceof MainDrawerActivity) {
			return ((MainDrawerActivity) getActivity()).getSupportBar();
		} else {
			return null;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// A conference assigned before attachment is kept, and the lookup runs only while the
		// field is still null.
		if (congress == null) {
			if (activity instanceof CongressHost) {
				congress = ((CongressHost) activity).getCongress();
			} else {
				SharedPreferences currCongress =
						getActivity().getApplicationContext().getSharedPreferences("current_congress", Context.MODE_PRIVATE);
				// The id falls back to -1 when nothing is stored; it becomes the conference's
				// sequence and the key used to pick the congress.
				int congressId = currCongress != null ? currCongress.getInt("congressId", -1) : -1;
				Congress cong = CongressPrefs.loadLoadedCongresses(getActivity().getApplicationContext()).get(congressId);
				
				Conference newCongress = new Conference();
				newCongress.setSequence(congressId);
				newCongress.setCongress(cong);
				congress = newCongress;
			}
		}
	}
}
