package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RatingBar;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.activities.B2MatchAccountDialog;
import pl.bramevex.myconf.common.MainDrawerActivity;

//Class for voting
class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final StandHandler standHandler;

    RatingChangeListener(StandHandler standHandler) {
        this.standHandler = standHandler;
    }

    /**
     * Acts only on changes made by the user (fromUser true), so the setRating calls here and in
     * StandHandler do not trigger it again.
     */
    @Override // android.widget.RatingBar.OnRatingBarChangeListener
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser) {
            Context activity = this.standHandler.fragment.getActivity();
            if (activity == null) {
                return;
            }
            // An account is needed only when the congress property "b2match" is exactly the string
            // "true". Otherwise the vote dialog gets a null user id.
            pl.bramevex.myconf.congress.Congress congressData = this.standHandler.fragment.congress.getCongress();
            //if b2match definition exists
            if (congressData.getProperties() == null || !congressData.getProperties().containsKey("b2match") || !congressData.getProperties().get("b2match").equals("true")) {
                //voting without account
                this.standHandler.fragment.showVoteDialog(null);
                return;
            }
            //voting with account
            if (!pl.bramevex.myconf.model.CongressPrefs.hasUserId(activity, congressData.getPath())) {
                //user is not logged in
                this.standHandler.fragment.voteBar.setRating(0f);
                // The rating is reset to 0 first so the bar shows no vote. The account dialog
                // opens, and a warning toast follows 1500 ms later.
                Intent b2match_intent = new Intent(activity, B2MatchAccountDialog.class);
                b2match_intent.putExtra("cName", congressData.getPath());
                b2match_intent.putExtra("can_vote", true);
                b2match_intent.putExtra("dialog_title", activity.getString(R.string.b2match_vote_case_dialog_title));
                b2match_intent.putExtra(MainDrawerActivity.congressKeyExtra, this.standHandler.fragment.congress.getSequence());
                this.standHandler.fragment.startActivity(b2match_intent);

                //warn user about not allowing voting for stands without account
                this.standHandler.fragment.uiHandler.postDelayed(new VoteWarningToast(this), 1500L);
                return;
            }
            //user is logged in
            SharedPreferences prefs = pl.bramevex.myconf.model.CongressPrefs.getCongressPrefs(activity, congressData.getPath());
            // If the "user_id" key is missing, null is passed to the vote dialog.
            this.standHandler.fragment.showVoteDialog(prefs.getString("user_id", null));
        }
    }
}
