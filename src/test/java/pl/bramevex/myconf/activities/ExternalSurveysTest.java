/*
 * Tests the external surveys of congress 101 from download to display. The first test starts the
 * agenda, waits for the survey notification, and checks what its tap intent carries and what was
 * stored. It then opens ExternalSurveysActivity from the drawer and follows a card's button,
 * counting the survey-list requests the server received to show that a second start within the
 * minute downloads nothing. The second test plants a stored survey whose date cannot be parsed and
 * checks that the notice still lists only the new survey.
 */
package pl.bramevex.myconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.gson.model.surveys.Survey;
import pl.bramevex.myconf.model.Conference;

/** The external survey list: downloaded at most once a minute, stored, notified, shown as cards. */
@RunWith(RobolectricTestRunner.class)
public class ExternalSurveysTest {

    @Test
    public void listIsDownloadedNotifiedAndShownAsCards() {
        Conference icu = TestSupport.downloadCongress(101);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // received is keyed by request kind. computeIfAbsent creates an empty list if nothing
        // arrived yet, and before is the count at the start of this test.
        List<String> asked = TestSupport.server().received.computeIfAbsent("survey-list", k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        int before = asked.size();
        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(icu)).setup().get();
        // The notification is posted only after later looper work, so the test polls for it by its
        // id.
        TestSupport.waitFor(() -> shadowOf(nm).getNotification(7879397) != null);
        // getSavedIntent exposes the intent wrapped in the notification's PendingIntent, which is
        // what a tap would start.
        Intent tap = shadowOf(shadowOf(nm).getNotification(7879397).contentIntent).getSavedIntent();
        assertEquals(MainDrawerActivity.extSurveysAlertAction, tap.getAction());
        List<Survey> notified = tap.getParcelableArrayListExtra("notifiedList");
        assertEquals(31, notified.get(0).getId());
        // The per-congress SURVEY_EXT_101 preferences hold exactly two entries after the download.
        assertEquals(2, app.getSharedPreferences("SURVEY_EXT_101", Context.MODE_PRIVATE).getAll().size());

        // within the minute a second start downloads nothing
        Robolectric.buildActivity(AgendaSherlockFragmentActivity.class, TestSupport.agendaIntent(icu)).setup();

        // clickDrawer returns false until menuItems is filled, so it is polled.
        TestSupport.waitFor(() -> TestSupport.clickDrawer(agenda, ExternalSurveysActivity.class));
        ExternalSurveysActivity screen = TestSupport.startNext(agenda);
        View root = screen.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.texts(root).contains("Satisfaction survey"));
        assertTrue(TestSupport.texts(root).contains("Tell us how the congress went."));
        // This title must not be among the cards.
        assertFalse(TestSupport.texts(root).contains("Next year's topics"));
        root.findViewById(R.id.extsurvey_button_go).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://localhost/ext/31", open.getDataString());
        // Exactly one request over the whole test: the second agenda start added none.
        assertEquals(before + 1, asked.size());
    }

    @Test
    public void aStoredSurveyWithAnUnreadableDateDoesNotHoldBackTheNotice() {
        Conference icu = TestSupport.downloadCongress(101);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // commit writes synchronously, so the planted survey is stored before the agenda starts;
        // its notificationDate is text that is not a date.
        app.getSharedPreferences("SURVEY_EXT_101", Context.MODE_PRIVATE).edit()
                .putString("30", "{\"id\":30,\"title\":\"Old survey\",\"active\":true,\"notificationDate\":\"next week\"}").commit();
        Robolectric.buildActivity(AgendaSherlockFragmentActivity.class, TestSupport.agendaIntent(icu)).setup();
        TestSupport.waitFor(() -> shadowOf(nm).getNotification(7879397) != null);
        List<Survey> notified = shadowOf(shadowOf(nm).getNotification(7879397).contentIntent).getSavedIntent()
                .getParcelableArrayListExtra("notifiedList");
        // Only survey 31 is notified. The planted survey 30 is left out, and the notice is still
        // sent.
        assertEquals(1, notified.size());
        assertEquals(31, notified.get(0).getId());
    }
}
