package pl.bramevex.myconf.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;

import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.model.Conference;

public class CongressDialog extends DialogFragment {

    public Conference congress = null;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // A congress set before attach is kept. Otherwise a CongressHost activity supplies it;
        // failing that, the id under "congressId" in "current_congress" preferences is used,
        // defaulting to -1.
        if (congress == null) {
            if (activity instanceof CongressHost) {
                congress = ((CongressHost) activity).getCongress();
            } else {
                // fall back to the congress stored as current
                SharedPreferences pref = getActivity().getApplicationContext().
                        getSharedPreferences("current_congress", Context.MODE_PRIVATE);
                int congressId = -1;
                if (pref != null) {
                    congressId = pref.getInt("congressId", -1);
                }
                Congress current = CongressPrefs.loadLoadedCongresses(getActivity().
                        getApplicationContext()).get(congressId);
                // This local shadows the field; only this.congress below is kept. The sequence is
                // the stored id, as CongressPrefs.loadCurrentCongress gives it; with no congress
                // loaded under it, the congress stays null.
                Conference congress = new Conference();
                congress.setSequence(congressId);
                congress.setCongress(current);
                this.congress = congress;

            }
        }

    }
}
