/*
 * Exercises the exhibition screens' edge rules in Robolectric on a tall 480dp screen, driving the
 * real activities through the Exhibition and TestSupport helpers. The first test opens exhibition
 * 102, checks that a stand without extras hides those sections, and rates it. Cancelling the
 * question sends nothing, and a second rating that is confirmed adds exactly one server vote. The
 * other tests check that closed voting hides the rating bar, and that a map whose plan image is
 * absent finishes at once with a toast.
 */
package pl.bramevex.myconf.exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.ExhibitionSherlockFragmentActivity;
import pl.bramevex.myconf.activities.MapRegionActivity;
import pl.bramevex.myconf.activities.QuestionDialog;

/** The rules the stand screens rest on: no B2Match, cancelled and closed votes, parts a stand lacks, a missing map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class ExhibitionRulesTest {

    @Test
    public void withoutB2MatchVoteIsAskedAtOnceAndCancelSendsNothing() {
        ExhibitionSherlockFragmentActivity activity = Exhibition.open(102);
        // The server's count is read before any rating, so the asserts compare against this
        // baseline rather than a fixed total.
        int before = TestSupport.server().votes(102, 1, 3);
        RatingBar bar = Exhibition.openStand(activity, "CareSoft");
        // CareSoft has no additional info, persons or contact at cardio2027: those parts stay hidden
        for (int id : new int[]{R.id.new_stand_description_additional_info, R.id.new_stand_persons_label,
                R.id.new_contact_persons_label}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }

        Exhibition.rate(bar);
        // With no B2Match step, the very next activity started by the rating is the question
        // dialog, not the account dialog that StandVoteTest meets first.
        QuestionDialog question = TestSupport.startNext(activity);
        question.findViewById(R.id.question_cancel_button).performClick();
        // The condition is always true, so the call is only used for whatever waitFor runs before
        // its first check; that lets the cancel settle before the asserts.
        TestSupport.waitFor(() -> true);
        assertTrue(question.isFinishing());
        // Cancelling leaves the server's count exactly at the baseline.
        assertEquals(before, TestSupport.server().votes(102, 1, 3));
        // After a cancel the bar must stay enabled and not become an indicator, or the second
        // rating below could not open the dialog again.
        assertTrue(bar.isEnabled() && !bar.isIndicator());

        Exhibition.rate(bar);
        TestSupport.<QuestionDialog>startNext(activity).findViewById(R.id.question_download_button).performClick();
        // The bar turning into an indicator marks the accepted vote, so the test waits on that
        // instead of a fixed delay.
        TestSupport.waitFor(() -> bar.isIndicator());
        // Although the bar was rated twice, only the confirmed attempt is counted: baseline plus
        // one.
        assertEquals(before + 1, TestSupport.server().votes(102, 1, 3));
    }

    @Test
    public void exhibitionWithVotingClosedShowsNoVoteBar() {
        ExhibitionSherlockFragmentActivity activity = Exhibition.open();
        RatingBar bar = Exhibition.openStand(activity, "Jagiellonian ICU Research Group");
        // With voting closed the bar is hidden entirely (GONE), not merely disabled.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void mapThatIsNotInstalledClosesWithANotice() {
        // putStringArrayListExtra needs an ArrayList, and List.of returns an immutable list that
        // is not one, so it is copied.
        ArrayList<String> regions = new ArrayList<>(List.of("35,30"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapRegionActivity.class)
                .putStringArrayListExtra("regions", regions).putExtra("map_path", "icu2019_plan_9.png");
        // setup drives the activity through create, start and resume, and the activity has already
        // finished by the time it returns.
        MapRegionActivity map = Robolectric.buildActivity(MapRegionActivity.class, intent).setup().get();
        assertTrue(map.isFinishing());
        // The notice is read from the latest toast Robolectric recorded.
        assertEquals("Your device does not support this function", ShadowToast.getTextOfLatestToast());
    }
}
