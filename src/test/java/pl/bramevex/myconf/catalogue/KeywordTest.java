/*
 * Tests the keyword screen for private congresses. It resolves the activity from a plain intent,
 * types keywords, presses submit, and reads the latest toast and the "keywords" preferences. A
 * keyword that is too short is refused at once without a request, and an unknown one is refused
 * after the server answers. A known keyword closes the screen with RESULT_OK and is stored. With
 * every connection refused, the screen reports that there is no connection and stores nothing.
 */
package pl.bramevex.myconf.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.GetKeywordActivity;

/** The private-congress keyword screen, started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class KeywordTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private GetKeywordActivity screen() {
        Intent intent = new Intent(app, GetKeywordActivity.class);
        // The intent must resolve through the manifest to this very activity, so the screen is
        // reachable by its intent and not just by building it directly.
        assertEquals(GetKeywordActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(GetKeywordActivity.class, intent).setup().get();
    }

    private static void submit(GetKeywordActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.keyword_edittext)).setText(keyword);
        screen.findViewById(R.id.keyword_submit).performClick();
    }

    @Test
    public void keywordTheServerKnowsIsSavedForItsCongress() {
        TestSupport.server();
        GetKeywordActivity screen = screen();
        submit(screen, "icuvi");
        // "icuvi" is refused at once with a toast and no wait, unlike the server checks that
        // follow.
        assertEquals(app.getString(R.string.keyword_too_short), ShadowToast.getTextOfLatestToast());

        submit(screen, "nosuchkey");
        // The server answers asynchronously. The screen stays open after an invalid keyword, so
        // the user can try again on the same screen.
        TestSupport.waitFor(() -> app.getString(R.string.invalid_keyword).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        submit(screen, "icuvip");
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The accepted keyword is stored under key "105", so a later lookup by that key finds it.
        assertEquals("icuvip", app.getSharedPreferences("keywords", Context.MODE_PRIVATE).getString("105", null));
    }

    @Test
    public void withoutNetworkTheScreenSaysSo() {
        TestSupport.server();
        GetKeywordActivity screen = screen();
        TestSupport.withConnectionsRefused(() -> { // the network drops: every connection is refused
            submit(screen, "icuvip");
            // The wait sits inside the refused block, so the request fails while connections are
            // still refused.
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        });
        assertEquals(app.getString(R.string.download_no_internet_conn), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // After the failure no keyword is stored under "105".
        assertNull(app.getSharedPreferences("keywords", Context.MODE_PRIVATE).getString("105", null));
    }
}
