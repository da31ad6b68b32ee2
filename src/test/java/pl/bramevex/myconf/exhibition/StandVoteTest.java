/*
 * Rates MedTech twice. The first rating only opens B2MatchAccountDialog, where an id is entered
 * and confirmed; the second opens QuestionDialog, whose OK sends the vote. The test then checks
 * the locked bar, the thank-you toast and a server count one above the baseline. Going back and
 * opening CareSoft shows its bar locked at zero, because the exhibition takes one vote only.
 */
package pl.bramevex.myconf.exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.B2MatchAccountDialog;
import pl.bramevex.myconf.activities.ExhibitionSherlockFragmentActivity;
import pl.bramevex.myconf.activities.QuestionDialog;

/**
 * Rating a stand of an exhibition with voting on asks for the B2Match user id first (icu2019 has B2Match),
 * then asks through QuestionDialog; OK sends the vote, which the server counts; the exhibition takes no second vote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class StandVoteTest {

    @Test
    public void voteNeedsUserIdThenIsCountedOnce() {
        ExhibitionSherlockFragmentActivity activity = Exhibition.open();
        // The baseline makes the later check relative: exactly one vote added by this test.
        int before = TestSupport.server().votes(101, 1, 1);
        RatingBar bar = Exhibition.openStand(activity, "MedTech");
        assertTrue(bar.isEnabled() && !bar.isIndicator());

        Exhibition.rate(bar);
        // The first rating sends no vote; it only asks for the B2Match user id, which is why the
        // bar is rated a second time below.
        B2MatchAccountDialog account = TestSupport.startNext(activity);
        ((EditText) account.findViewById(R.id.b2match_user_id)).setText("abc123");
        account.findViewById(R.id.b2match_ok_button).performClick();
        assertTrue(account.isFinishing());

        // With the id now entered, rating goes straight to the question dialog.
        Exhibition.rate(bar);
        QuestionDialog question = TestSupport.startNext(activity);
        assertEquals("Do you want to vote for this stand? You can vote only once.",
                ((TextView) question.findViewById(R.id.question_message)).getText().toString());
        question.findViewById(R.id.question_download_button).performClick();
        // The test waits until the bar becomes an indicator, which marks the vote as accepted.
        TestSupport.waitFor(() -> bar.isIndicator());
        assertEquals(1f, bar.getRating(), 0f);
        assertEquals("Thank you for your vote!", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, TestSupport.server().votes(101, 1, 1));

        // back to the list: another stand of the same exhibition can no longer be voted for
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second stand of the same exhibition is rendered locked: an indicator, disabled, and
        // showing no rating.
        RatingBar other = Exhibition.openStand(activity, "CareSoft");
        assertTrue(other.isIndicator());
        assertFalse(other.isEnabled());
        assertEquals(0f, other.getRating(), 0f);
    }
}
