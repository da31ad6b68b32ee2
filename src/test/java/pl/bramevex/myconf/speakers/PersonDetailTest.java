/*
 * Opens the speakers screen, picks one person and checks the detail pane: the photo, the
 * biography, event buttons grouped by role, session buttons, and the mail and web link actions. It
 * then checks that an event button starts a separate screen, and that the same person reached by
 * e-mail or by unique id shows the same events and sessions. The shown helper waits for the detail
 * scroll view and asserts that the first text is the expected name, so every check is tied to the
 * same person.
 */
package pl.bramevex.myconf.speakers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.SpeakersSherlockFragmentActivity;
import pl.bramevex.myconf.agenda.SessionDescriptionFragment;
import pl.bramevex.myconf.agenda.PersonDescriptionFragment;

@RunWith(RobolectricTestRunner.class)
public class PersonDetailTest {

    @Test
    public void showsThePersonWithButtonsPerRoleAndSession() {
        TestSupport.downloadCongress(101);
        SpeakersSherlockFragmentActivity activity = Robolectric.buildActivity(SpeakersSherlockFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpeakersSherlockFragmentActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.speakerslist);
        // The wait covers both the list becoming visible and all 12 people being loaded.
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 12);
        list.performItemClick(null, 6, 6); // Anna Nowak, by id
        View detail = shown(activity);

        assertEquals(View.VISIBLE, detail.findViewById(R.id.presenter_description_photo).getVisibility());
        assertTrue(TestSupport.texts(detail).toString(),
                TestSupport.texts(detail).stream().anyMatch(t -> t.startsWith("Anna Nowak works at Jagiellonian")));
        // Each role gets its own container, and each event the person has in that role adds one
        // child button.
        assertEquals(6, ((LinearLayout) detail.findViewById(R.id.author_events_container)).getChildCount());
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.speaker_events_container)).getChildCount());
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.discussant_events_container)).getChildCount());
        LinearLayout sessions = detail.findViewById(R.id.person_sessions_container);
        assertEquals("Poster Exhibition: Critical Care Research", TestSupport.texts(sessions).get(0));

        // Mail is sent through a chooser that wraps the send intent, so the address is read from
        // EXTRA_INTENT.
        detail.findViewById(R.id.presenter_description_email).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"anna.nowak@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The link button starts an intent whose data is the person's page address.
        detail.findViewById(R.id.presenter_description_link).performClick();
        assertEquals("http://localhost/people/anna-nowak", shadowOf(activity).getNextStartedActivity().getDataString());

        // an event button opens the presentation on its own screen
        ((LinearLayout) detail.findViewById(R.id.speaker_events_container)).getChildAt(0).performClick();
        // peek leaves the started intent in place, so startNext can still launch it below.
        assertEquals(1, shadowOf(activity).peekNextStartedActivity().getIntExtra("event_id", 0));
        View event = TestSupport.startNext(activity).getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.texts(event).contains("Poster Exhibition: Critical Care Research"));

        // reached by e-mail or by unique id: the same person with the same events
        for (PersonDescriptionFragment other : new PersonDescriptionFragment[]{
                PersonDescriptionFragment.newInstance(0, "anna.nowak@example.org", null, R.id.speakers_detail_fragment),
                PersonDescriptionFragment.newInstance(0, null, "icu2019-p001", R.id.speakers_detail_fragment)}) {
            // Each fragment is given 0 as its first argument and either the e-mail or the unique
            // id; showFragment puts it in the same detail pane, replacing the one shown before.
            activity.showFragment(R.id.speakers_detail_fragment, other, 0, null);
            View again = shown(activity);
            assertEquals(6, ((LinearLayout) again.findViewById(R.id.author_events_container)).getChildCount());
            assertEquals(3, ((LinearLayout) again.findViewById(R.id.person_sessions_container)).getChildCount());
        }

        // a session button opens the session
        ((LinearLayout) activity.findViewById(R.id.person_sessions_container)).getChildAt(0).performClick();
        assertEquals(SessionDescriptionFragment.class,
                activity.getSupportFragmentManager().findFragmentById(R.id.speakers_detail_fragment).getClass());
    }

    /**
     * Polls until the scroll view exists and is visible, then asserts that the first text is the
     * expected name, so callers know the right person has loaded.
     */
    private static View shown(SpeakersSherlockFragmentActivity activity) {
        View detail = activity.findViewById(R.id.speakers_detail_fragment);
        TestSupport.waitFor(() -> detail.findViewById(R.id.presenter_description_scrollview) != null
                && detail.findViewById(R.id.presenter_description_scrollview).getVisibility() == View.VISIBLE);
        List<String> texts = TestSupport.texts(detail);
        assertEquals(texts.toString(), "Anna Nowak", texts.get(0));
        return detail;
    }
}
