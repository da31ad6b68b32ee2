/*
 * Checks that a due survey and a due social meeting each raise one notification and that tapping
 * each opens its screen. The test opens the agenda of downloaded congress 101 and waits for the
 * surveys notification posted at start. It then refreshes through the Check Update menu item so
 * that the socials notification appears. Next it fires each notification's content intent and
 * follows the activity that starts. Finally it empties the bar and runs both configs' refresh and
 * show steps again, to prove that the stored notified lists stop repeats.
 */
package pl.bramevex.myconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.gson.model.surveys.SurveyMetadataModel;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.survey.SocialConfig;
import pl.bramevex.myconf.survey.SurveyConfig;

/** A refreshed config with a survey (social meeting) due posts one notification; tapping it opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class SurveyNotificationsTest {

    @Test
    public void dueSurveyAndSocialAreNotifiedOnceAndOpenTheirScreens() throws Exception {
        // Congress 101 is downloaded first, so the agenda intent and the survey and social configs
        // below all have data for that congress.
        Conference icu = TestSupport.downloadCongress(101);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(icu)).setup().get();
        // the external surveys' notification (same id) comes first, from the agenda's start
        TestSupport.waitFor(() -> shadowOf(nm).getNotification(7879397) != null);
        // The menu refresh is what brings the social meeting notification; the wait below also
        // checks the action of id 7879397, because that id first holds the start-time notification
        // and only the refreshed one carries surveysAlertAction.
        shadowOf(agenda).clickMenuItem(R.id.menuCheckUpdate);
        TestSupport.waitFor(() -> shadowOf(nm).getNotification(7879398) != null && MainDrawerActivity.surveysAlertAction.equals(
                shadowOf(shadowOf(nm).getNotification(7879397).contentIntent).getSavedIntent().getAction()));

        // tapping the surveys notification opens the surveys screen with the due survey (11, notified today)
        shadowOf(nm).getNotification(7879397).contentIntent.send();
        // Sending the content intent finishes the agenda, and startNext then builds the
        // SurveysActivity it started, whose intent holds the notified list.
        TestSupport.waitFor(() -> agenda.isFinishing());
        SurveysActivity surveys = TestSupport.startNext(agenda);
        ArrayList<SurveyMetadataModel> notified = surveys.getIntent().getParcelableArrayListExtra("notifiedList");
        // Exactly one notified survey, id 11, is passed in the notifiedList extra.
        assertEquals(1, notified.size());
        assertEquals(11, notified.get(0).getId());
        // The tap leaves id 7879397 empty in the bar.
        assertNull(shadowOf(nm).getNotification(7879397));

        // and the social meetings one opens the socials screen
        shadowOf(nm).getNotification(7879398).contentIntent.send();
        TestSupport.waitFor(() -> surveys.isFinishing());
        SocialsActivity socials = TestSupport.startNext(surveys);
        // The socials screen gets its own notifiedList, whose first entry is social meeting 21.
        assertEquals(21, ((SurveyMetadataModel) socials.getIntent().getParcelableArrayListExtra("notifiedList").get(0)).getId());

        // the notified lists are kept, so the next refresh posts nothing again
        nm.cancelAll();
        SurveyConfig.refreshConfig(app, 101);
        SurveyConfig.showNotifications(app, nm, 101);
        SocialConfig.refreshConfig(app, 101);
        SocialConfig.showNotifications(app, nm, 101);
        assertEquals(0, shadowOf(nm).size());
    }
}
