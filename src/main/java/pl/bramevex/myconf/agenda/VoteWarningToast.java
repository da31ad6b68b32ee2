/*
 * Shows the long toast warning that stand votes need an account; RatingChangeListener posts it to
 * the fragment's uiHandler with a 1.5 second delay after opening the account dialog.
 */
package pl.bramevex.myconf.agenda;

import android.widget.Toast;

import pl.bramevex.icu2019.R;

class VoteWarningToast implements Runnable {
    final RatingChangeListener ratingListener;

    VoteWarningToast(RatingChangeListener ratingChangeListener) {
        this.ratingListener = ratingChangeListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        Toast.makeText(this.ratingListener.standHandler.fragment.getActivity(), R.string.b2match_stand_vote_warn, Toast.LENGTH_LONG).show();
    }
}
