/*
 * Drives the notes screens through Robolectric, writing notes in the editor and checking them by
 * reopening it. openEditor starts the editor with the type, id and fromDrawer extras and waits
 * until the action bar subtitle shows the item's label. text reaches the note field, and back
 * leaves the screen the way a user would. The tests cover the list order, the save toast, the
 * share intent, the delete dialog and saving on leave, a tap made before the note has loaded, and
 * list rows after a rotation. The @Before hook clears the static planner database so each test's
 * new application opens its own files.
 */
package pl.bramevex.myconf.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.NotesFragmentActivity;
import pl.bramevex.myconf.model.Conference;
import pl.bramevex.myconf.planner.data.AgendaDao;

/** The notes list and the note editor. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /** Opens the editor as a presentation's or a list row's notes item does, and waits for the note to load. */
    static NotesFragmentActivity openEditor(String type, int id, String label) {
        // fromDrawer is false here, matching the doc comment's entry points from a presentation or
        // list row rather than the drawer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotesFragmentActivity.class)
                .putExtra("type", type).putExtra("id", id).putExtra("fromDrawer", false);
        NotesFragmentActivity editor = Robolectric.buildActivity(NotesFragmentActivity.class, intent).setup().get();
        // Polls until the subtitle equals label; callers then read the text field directly, as the
        // reopen assertions below do, so this wait is what makes the loaded note visible to them.
        TestSupport.waitFor(() -> label.equals(editor.getSupportActionBar().getSubtitle()));
        return editor;
    }

    static EditText text(Activity editor) {
        return editor.findViewById(R.id.note_edittext);
    }

    /**
     * Sends a full press and release of the back key, then polls until the activity is finishing;
     * the tests rely on this path to trigger saving on leave.
     */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.waitFor(activity::isFinishing);
    }

    @Before
    public void freshPlannerDatabase() {
        // the app keeps its planner database open in a static; a new test's app has its own files
        ReflectionHelpers.setStaticField(AgendaDao.class, "plannerDatabase", null);
    }

    @Test
    public void notesListShowsNotesNewestFirstAndOpensTheEditor() {
        Conference icu = TestSupport.downloadCongress(101);
        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(icu)).setup().get();
        // clickDrawer is polled until it reports success, so the drawer entry is clicked once the
        // agenda can take it.
        TestSupport.waitFor(() -> TestSupport.clickDrawer(agenda, NotesFragmentActivity.class));
        NotesFragmentActivity none = TestSupport.startNext(agenda);
        View empty = none.findViewById(R.id.note_empty_list);
        // With no notes stored yet, the notes screen shows its empty view instead of the list.
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // The event note is written first and the session note second, so the session note is the
        // newer one and must lead the list.
        NotesFragmentActivity event = openEditor("event", 3, "Sepsis-3 definitions in practice");
        text(event).setText("Ask about lactate.");
        back(event);
        NotesFragmentActivity session = openEditor("session", 2, "Opening Plenary: Sepsis in 2019");
        text(session).setText("Sit in the front row.");
        back(session);

        // The notes screen is opened again from the drawer, so it lists the notes that now exist.
        TestSupport.waitFor(() -> TestSupport.clickDrawer(agenda, NotesFragmentActivity.class));
        NotesFragmentActivity notes = TestSupport.startNext(agenda);
        ListView list = notes.findViewById(R.id.note_list);
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        List<String> newest = TestSupport.texts(first);
        List<String> older = TestSupport.texts(list.getAdapter().getView(1, null, list));
        // Each row's texts start with the "Note for" title and the note body; the third text is a
        // relative age.
        assertEquals(Arrays.asList("Note for Opening Plenary: Sepsis in 2019", "Sit in the front row."), newest.subList(0, 2));
        assertEquals(Arrays.asList("Note for Sepsis-3 definitions in practice", "Ask about lactate."), older.subList(0, 2));
        // Both notes were just written, so each age reads "Now" or a count of seconds; for example
        // "Now" joined to "12 seconds ago" gives "Now12 seconds ago", which matches the pattern
        // repeated twice.
        assertTrue(newest.get(2) + " / " + older.get(2), (newest.get(2) + older.get(2)).matches("(Now|\\d+ seconds ago){2}"));

        // A tapped row opens the editor on that note, with the body and subtitle read back from
        // storage.
        first.performClick();
        NotesFragmentActivity editor = TestSupport.startNext(notes);
        TestSupport.waitFor(() -> "Sit in the front row.".equals(text(editor).getText().toString()));
        assertEquals("Opening Plenary: Sepsis in 2019", editor.getSupportActionBar().getSubtitle());
        // Leaving the list starts the agenda activity rather than only closing, as the next
        // started intent shows.
        back(notes);
        assertEquals(AgendaSherlockFragmentActivity.class.getName(),
                shadowOf(notes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorSavesSharesDeletesAndSavesOnLeaving() {
        TestSupport.downloadCongress(101);
        String label = "Opening Plenary: Sepsis in 2019";
        NotesFragmentActivity editor = openEditor("session", 2, label);
        text(editor).setText("Bring questions.");
        // Save shows a toast and finishes the editor straight away, without a back press.
        TestSupport.clickMenu(editor, R.id.note_menu_save);
        assertEquals("Note saved", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        NotesFragmentActivity again = openEditor("session", 2, label);
        assertEquals("Bring questions.", text(again).getText().toString());
        // Share sends ACTION_SEND text made of the label, a blank line, then the body.
        TestSupport.clickMenu(again, R.id.note_menu_share);
        Intent shared = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(label + "\n\nBring questions.", shared.getStringExtra(Intent.EXTRA_TEXT));

        // Delete asks first; only the dialog's positive button removes the note and closes the
        // editor.
        TestSupport.clickMenu(again, R.id.note_menu_delete);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this note?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(again::isFinishing);

        // After the delete, the editor for the same session opens with an empty field.
        NotesFragmentActivity deleted = openEditor("session", 2, label);
        assertEquals("", text(deleted).getText().toString());
        text(deleted).setText("Typed, then left.");
        // Share uses the typed text as it stands, even though it was never saved.
        TestSupport.clickMenu(deleted, R.id.note_menu_share);
        assertEquals(label + "\n\nTyped, then left.", shadowOf(deleted).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // Leaving starts no other activity, yet the typed text is stored, as the reopened editor
        // proves.
        back(deleted);
        assertNull(shadowOf(deleted).getNextStartedActivity());
        assertEquals("Typed, then left.", text(openEditor("session", 2, label)).getText().toString());
    }

    @Test
    public void shareSaveAndLeavingBeforeTheNoteShowsKeepIt() {
        TestSupport.downloadCongress(101);
        NotesFragmentActivity editor = openEditor("event", 3, "Sepsis-3 definitions in practice");
        // A stored note is written first so the hasty editor below has something to load.
        text(editor).setText("Ask about lactate.");
        back(editor);

        // the note is read in the background; the user taps before it reaches the screen
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work now queues on background and runs only at runAll, so the note has not
        // been read when share and save are tapped.
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotesFragmentActivity.class)
                .putExtra("type", "event").putExtra("id", 3).putExtra("fromDrawer", false);
        // The editor is built directly rather than through openEditor, which would wait for the
        // load that is being held back.
        NotesFragmentActivity hasty = Robolectric.buildActivity(NotesFragmentActivity.class, intent).setup().get();
        // Earlier toasts are cleared so the null check below sees only what this editor shows.
        ShadowToast.reset();
        TestSupport.clickMenu(hasty, R.id.note_menu_share);
        TestSupport.clickMenu(hasty, R.id.note_menu_save);
        // Before the note has loaded, share starts nothing and save shows no toast.
        assertNull(shadowOf(hasty).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        // Running the queued read lets the note reach the screen; leaving afterwards must keep the
        // stored text, as the final assertion checks.
        background.runAll();
        back(hasty);
        // The default executor is restored so later code runs its tasks normally again.
        ShadowPausedAsyncTask.overrideExecutor(null);

        assertEquals("Ask about lactate.", text(openEditor("event", 3, "Sepsis-3 definitions in practice")).getText().toString());
    }

    @Test
    public void afterARotationTheNotesRowsBelongToTheNewScreen() {
        Conference icu = TestSupport.downloadCongress(101);
        NotesFragmentActivity event = openEditor("event", 3, "Sepsis-3 definitions in practice");
        text(event).setText("Ask about lactate.");
        back(event);
        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(icu)).setup().get();
        TestSupport.waitFor(() -> TestSupport.clickDrawer(agenda, NotesFragmentActivity.class));
        // The notes screen is built from the intent the drawer click started, through a controller
        // so that it can be recreated.
        org.robolectric.android.controller.ActivityController<NotesFragmentActivity> controller = Robolectric.buildActivity(
                NotesFragmentActivity.class, shadowOf(agenda).getNextStartedActivity()).setup();
        TestSupport.waitFor(() -> controller.get().findViewById(R.id.note_list).getVisibility() == View.VISIBLE);
        // recreate destroys the activity and builds a new instance, as a rotation does.
        NotesFragmentActivity turned = controller.recreate().get();
        ListView list = turned.findViewById(R.id.note_list);
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // A row built after recreation must take the new activity as its context, not the
        // destroyed one.
        assertSame(turned, list.getAdapter().getView(0, null, list).getContext());
    }
}
