/*
 * Checks the settings screen reached from the inbox menu. openSettings builds the inbox for a
 * congress, clicks the settings item and starts the activity it launched; tap finds the
 * preference's row in the list adapter and clicks it through the preference screen, as a touch
 * would. Congress 101 shows every setting, including the stats consent, which goes through
 * StatsQuestionDialog and comes back as an activity result; congress 102 has the b2match, stats
 * and chat settings removed.
 */
package pl.bramevex.myconf.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.B2MatchAccountDialog;
import pl.bramevex.myconf.activities.ChatAccountDialog;
import pl.bramevex.myconf.activities.InboxSherlockFragmentActivity;
import pl.bramevex.myconf.activities.Preferences;
import pl.bramevex.myconf.activities.StatsQuestionDialog;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.model.Conference;

/** The settings screen opened from the menu of a drawer screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Preferences openSettings(Conference conference) {
        InboxSherlockFragmentActivity inbox = Robolectric.buildActivity(InboxSherlockFragmentActivity.class,
                new Intent().putExtra(MainDrawerActivity.congressKeyExtra, conference.getSequence())).setup().get();
        shadowOf(inbox).clickMenuItem(R.id.menuSettings);
        // The launched intent is turned into a running activity, which the caller types as
        // Preferences, so the settings item must start the settings screen.
        return TestSupport.startNext(inbox);
    }

    /** Taps the row of the preference with the given key, as the user does. */
    private static void tap(Preferences settings, String key) {
        ListView list = settings.getListView();
        Preference preference = settings.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Identity comparison: the row is the one whose adapter item is the very object
            // findPreference returned.
            if (list.getAdapter().getItem(i) == preference) {
                // Clicking through the preference screen with the row's position runs the same
                // path as a tap on that row.
                settings.getPreferenceScreen().onItemClick(list, null, i, i);
                return;
            }
        }
        // A key with no row fails the test instead of silently doing nothing.
        throw new AssertionError("no row for " + key);
    }

    @Test
    public void settingsOfACongressWithAllFeatures() {
        Preferences settings = openSettings(TestSupport.downloadCongress(101));

        tap(settings, "auto_update");
        // The value is read back through the static helper, so the check covers what the rest of
        // the app reads, not only the widget state.
        assertFalse(Preferences.isAutoUpdate(settings));
        ((android.preference.ListPreference) settings.findPreference("add_to_cal")).setValue("1");
        assertEquals("1", Preferences.getAddToCal(settings));

        tap(settings, "b2match_preference");
        assertEquals(B2MatchAccountDialog.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings, "chat_nickname_preference");
        assertEquals(ChatAccountDialog.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        tap(settings, "stats_preference");
        // The stats row starts the question for a result with request code 1, and the dialog is
        // built from that very intent.
        ShadowActivity.IntentForResult question = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1, question.requestCode);
        StatsQuestionDialog dialog = Robolectric.buildActivity(StatsQuestionDialog.class, question.intent).setup().get();
        dialog.findViewById(R.id.stats_question_accept_button).performClick();
        // The result is handed back by hand. It is RESULT_OK for both accept and decline, yet the
        // summary differs, so the settings screen must take the choice from what the dialog
        // stored, not from the result code.
        shadowOf(settings).receiveResult(question.intent, Activity.RESULT_OK, null);
        assertEquals(settings.getString(R.string.stats_enabled_label), settings.findPreference("stats_preference").getSummary().toString());

        tap(settings, "stats_preference");
        question = shadowOf(settings).getNextStartedActivityForResult();
        dialog = Robolectric.buildActivity(StatsQuestionDialog.class, question.intent).setup().get();
        dialog.findViewById(R.id.stats_question_decline_button).performClick();
        shadowOf(settings).receiveResult(question.intent, Activity.RESULT_OK, null);
        assertEquals(settings.getString(R.string.stats_disabled_label), settings.findPreference("stats_preference").getSummary().toString());
    }

    @Test
    public void featuresTheCongressLacksAreRemoved() {
        Preferences settings = openSettings(TestSupport.downloadCongress(102));
        // findPreference returns null for a preference taken off the screen, so each assertion
        // proves that part is removed rather than merely disabled.
        assertNull(settings.findPreference("b2match_preference"));
        assertNull(settings.findPreference("stats_preference"));
        assertNull(settings.findPreference("chat_cat_key"));
    }
}
