/*
 * Opens the detail screen of presentation 3 inside the agenda activity and works its parts:
 * materials, the planner button with its calendar question, rating, and the options menu. Each
 * test places the fragment through showFragment into agenda_days_fragment, then waits until
 * addPlannerButton becomes visible before reading the view. withTag finds material rows by the URL
 * held in their view tag. One test recreates the activity through its controller to check that the
 * calendar question survives a rotation. Another test nulls a document name in the congress
 * database before the screen opens.
 */
package pl.bramevex.myconf.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.dialogs.RateDialog;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.planner.data.AgendaDao;

@RunWith(RobolectricTestRunner.class)
public class PresentationDetailTest {

    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Depth-first, pre-order search that returns the first view whose tag equals the given one, or
     * null when none does. The tag must not be null, because equals is called on it.
     */
    static View withTag(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void presentationShowsItsPartsAndItsButtonsAndMenuWork() {
        Conference icu = TestSupport.downloadCongress(101);
        AgendaSherlockFragmentActivity agenda = AgendaScreens.open(icu);
        // "Child" is the tag the fragment is added under. Waiting for the planner button to become
        // visible is the sign that the presentation has loaded.
        agenda.showFragment(R.id.agenda_days_fragment, EventDescriptionFragment.newInstance(3), 0, "Child");
        TestSupport.waitFor(() -> {
            EventDescriptionFragment f = AgendaScreens.shown(agenda.getSupportFragmentManager(), EventDescriptionFragment.class);
            return f != null && f.addPlannerButton.getVisibility() == View.VISIBLE;
        });
        EventDescriptionFragment event = AgendaScreens.shown(agenda.getSupportFragmentManager(), EventDescriptionFragment.class);
        List<String> texts = TestSupport.texts(event.getView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Sepsis-3 definitions in practice",
                "Opening Plenary: Sepsis in 2019", "Location: Hall A", "Speakers", "Materials", "SLIDES")));
        // only this presentation's materials, not those of the session's other presentations
        assertNotNull(withTag(event.getView(), "http://localhost/docs/icu2019/3-abstract.pdf"));
        assertEquals(null, withTag(event.getView(), "http://localhost/docs/icu2019/4-slides.pdf"));

        // material opens in OpenLinkActivity
        withTag(event.getView(), "http://localhost/docs/icu2019/3-slides.pdf").performClick();
        Intent link = shadowOf(agenda).getNextStartedActivity();
        assertEquals(OpenLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://localhost/docs/icu2019/3-slides.pdf", link.getStringExtra("link"));

        // planner add (the calendar question is declined) and remove
        event.addPlannerButton.performClick();
        assertTrue(AgendaDao.isInAgenda(app, 3, icu.getSequence()));
        assertEquals(app.getString(R.string.session_event_list_view_del_from_planner), event.addPlannerButton.getText().toString());
        TestSupport.waitFor(() -> agenda.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        agenda.getSupportFragmentManager().findFragmentByTag("Dialog").getView().findViewById(R.id.calendar_dont_add_button).performClick();
        event.addPlannerButton.performClick();
        assertFalse(AgendaDao.isInAgenda(app, 3, icu.getSequence()));
        assertEquals(app.getString(R.string.session_event_list_view_add_to_planner), event.addPlannerButton.getText().toString());

        // rating: the dialog sends it, then the count and average replace the button
        event.rateButton.performClick();
        TestSupport.waitFor(() -> event.getChildFragmentManager().findFragmentByTag("rateDialog") != null);
        RateDialog rate = (RateDialog) event.getChildFragmentManager().findFragmentByTag("rateDialog");
        ((RatingBar) rate.getView().findViewById(R.id.rate_dialog_ratingbar)).setRating(5);
        rate.getView().findViewById(R.id.rate_dialog_rate_button).performClick();
        TestSupport.waitFor(() -> event.statsView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, event.rateButton.getVisibility());
        assertFalse(event.novView.getText().toString().isEmpty());

        // menu: two streams offer a choice, notes open the note editor, chat asks for a nickname
        RoboMenu menu = new RoboMenu(agenda);
        event.onCreateOptionsMenu(menu, new MenuInflater(agenda));
        ((RoboMenuItem) menu.findItem(R.id.event_menu_stream)).click();
        TestSupport.waitFor(() -> event.getChildFragmentManager().findFragmentByTag("dialog") != null);
        ((RoboMenuItem) menu.findItem(R.id.event_menu_notes)).click();
        // The notes item starts an activity whose "type" and "id" extras name this presentation.
        Intent notes = shadowOf(agenda).getNextStartedActivity();
        assertEquals("event", notes.getStringExtra("type"));
        assertEquals(3, notes.getIntExtra("id", 0));
        ((RoboMenuItem) menu.findItem(R.id.event_menu_chat)).click();
        TestSupport.waitFor(() -> true);
        assertNotNull(AgendaScreens.shown(agenda.getSupportFragmentManager(), pl.bramevex.myconf.dialogs.ChatDialog.class));
    }

    @Test
    public void calendarQuestionAnsweredAfterARotationAddsTheEvent() {
        AgendaScreens.personalCalendar(app);
        Conference icu = TestSupport.downloadCongress(101);
        org.robolectric.android.controller.ActivityController<AgendaSherlockFragmentActivity> controller =
                org.robolectric.Robolectric.buildActivity(AgendaSherlockFragmentActivity.class, TestSupport.agendaIntent(icu)).setup();
        controller.get().showFragment(R.id.agenda_days_fragment, EventDescriptionFragment.newInstance(3), 0, "Child");
        TestSupport.waitFor(() -> {
            EventDescriptionFragment f = AgendaScreens.shown(controller.get().getSupportFragmentManager(), EventDescriptionFragment.class);
            return f != null && f.addPlannerButton.getVisibility() == View.VISIBLE;
        });
        AgendaScreens.shown(controller.get().getSupportFragmentManager(), EventDescriptionFragment.class).addPlannerButton.performClick();
        TestSupport.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("Dialog") != null);

        // recreate returns a new activity. Both the fragment and the open "Dialog" must be
        // restored in it before the add button is pressed.
        AgendaSherlockFragmentActivity turned = controller.recreate().get();
        TestSupport.waitFor(() -> {
            EventDescriptionFragment f = AgendaScreens.shown(turned.getSupportFragmentManager(), EventDescriptionFragment.class);
            return f != null && f.addPlannerButton.getVisibility() == View.VISIBLE
                    && turned.getSupportFragmentManager().findFragmentByTag("Dialog") != null;
        });
        turned.getSupportFragmentManager().findFragmentByTag("Dialog").getView().findViewById(R.id.calendar_add_button).performClick();
        TestSupport.waitFor(() -> turned.getSupportFragmentManager().findFragmentByTag("Dialog") == null);
        // The calendar must end up holding exactly this one title.
        assertEquals(List.of("Sepsis-3 definitions in practice"), AgendaScreens.calendarTitles(app));
    }

    @Test
    public void aMaterialWithoutANameIsShownUnderTheMaterialsLabel() {
        Conference icu = TestSupport.downloadCongress(101);
        android.database.sqlite.SQLiteDatabase db = pl.bramevex.myconf.database.DatabaseHelper.getInstance(app, "icu2019").getDatabase();
        // With document 5's name nulled, the test expects the 3-abstract.pdf row to fall back to
        // the generic materials label, while the named 3-slides.pdf row keeps "SLIDES".
        db.execSQL("UPDATE document SET name = NULL WHERE id = 5");
        pl.bramevex.myconf.database.DatabaseHelper.getInstance(app, "icu2019").close();
        AgendaSherlockFragmentActivity agenda = AgendaScreens.open(icu);
        agenda.showFragment(R.id.agenda_days_fragment, EventDescriptionFragment.newInstance(3), 0, "Child");
        TestSupport.waitFor(() -> {
            EventDescriptionFragment f = AgendaScreens.shown(agenda.getSupportFragmentManager(), EventDescriptionFragment.class);
            return f != null && f.addPlannerButton.getVisibility() == View.VISIBLE;
        });
        View view = AgendaScreens.shown(agenda.getSupportFragmentManager(), EventDescriptionFragment.class).getView();
        assertEquals(app.getString(R.string.event_description_download_materials),
                ((android.widget.TextView) withTag(view, "http://localhost/docs/icu2019/3-abstract.pdf")).getText().toString());
        assertEquals("SLIDES", ((android.widget.TextView) withTag(view, "http://localhost/docs/icu2019/3-slides.pdf")).getText().toString());
    }
}
