/*
 * Checks that names in a presentation's detail are clickable links. A search narrowed to a single
 * presentation opens it in the detail pane. The span over a speaker's name then opens that person,
 * and after going back, the span over the session title opens the session in the same pane.
 */
package pl.bramevex.myconf.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.SearchSherlockFragmentActivity;
import pl.bramevex.myconf.agenda.SessionDescriptionFragment;
import pl.bramevex.myconf.agenda.PersonDescriptionFragment;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class TextLinksTest {

    @Test
    public void namesInAPresentationOpenThePersonAndTheSession() {
        TestSupport.downloadCongress(101);
        SearchSherlockFragmentActivity activity = Robolectric.buildActivity(SearchSherlockFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchSherlockFragmentActivity.class)
                        .putExtra("textToSearch", "bronchoscopy in")).setup().get();
        StickyListHeadersListView list = activity.findViewById(R.id.speakerslist);
        // The query matches exactly one presentation, so the wait ends at a single row.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        list.getWrappedList().performItemClick(null, 0, 0);
        TextView speakers = activity.findViewById(R.id.event_description_speakers);
        // The speakers text becomes Spanned once its links are attached, so the wait holds until
        // clicking is possible.
        TestSupport.waitFor(() -> speakers.getText() instanceof Spanned);

        click(speakers, "Laura Rossi");
        assertEquals(PersonDescriptionFragment.class, detail(activity).getClass());
        TestSupport.waitFor(() -> TestSupport.texts(activity.findViewById(R.id.search_detail_fragment)).contains("Laura Rossi"));

        // Popping the back stack returns to the presentation so its session link can be tried
        // next.
        activity.getSupportFragmentManager().popBackStackImmediate();
        TextView session = activity.findViewById(R.id.event_description_session_data);
        TestSupport.waitFor(() -> session.getText() instanceof Spanned);
        click(session, "Bronchoscopy Workshop");
        assertEquals(SessionDescriptionFragment.class, detail(activity).getClass());
    }

    /**
     * Finds the first place name occurs, requires exactly one ClickableSpan over that range, and
     * calls onClick on it directly as a tap would.
     */
    private static void click(TextView view, String name) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(name);
        ClickableSpan[] spans = text.getSpans(start, start + name.length(), ClickableSpan.class);
        assertEquals(text.toString(), 1, spans.length);
        spans[0].onClick(view);
    }

    /**
     * Unlike SearchTest's helper, this one returns null for an empty pane, so the caller's
     * getClass would throw instead of failing an assertion.
     */
    private static Object detail(SearchSherlockFragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.search_detail_fragment);
    }
}
