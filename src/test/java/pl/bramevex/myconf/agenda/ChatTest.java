/*
 * Tests the chat nickname dialogs and a presentation's chat room. tapChat builds the presentation
 * fragment's options menu into a PopupMenu and fires the chat item. The test enters an invalid
 * nickname and then a valid one, checks the stored nickname and uuid, then checks the room URL,
 * the page the server returns and the initChatroom call made after the load. Offline it expects
 * only a toast, and finally the Settings dialog changes the nickname while keeping the uuid.
 */
package pl.bramevex.myconf.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.ChatAccountDialog;
import pl.bramevex.myconf.dialogs.ChatDialog;
import pl.bramevex.myconf.model.CongressPrefs;

/** The chat nickname dialogs and the chat room of a presentation. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Taps Chat in the options menu the presentation's fragment builds. */
    static void tapChat(AgendaSherlockFragmentActivity agenda, EventDescriptionFragment presentation) {
        // The PopupMenu only provides a real Menu to inflate into; the chat item must be visible,
        // and performIdentifierAction fires it as a tap would.
        PopupMenu bar = new PopupMenu(agenda, agenda.getWindow().getDecorView());
        presentation.onCreateOptionsMenu(bar.getMenu(), agenda.getMenuInflater());
        assertTrue(bar.getMenu().findItem(R.id.event_menu_chat).isVisible());
        bar.getMenu().performIdentifierAction(R.id.event_menu_chat, 0);
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void nicknameIsAskedStoredAndTheRoomOpensOnTheStandIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(TestSupport.downloadCongress(101))).setup().get();
        EventDescriptionFragment presentation = EventDescriptionFragment.newInstance(3);
        agenda.showFragment(R.id.agenda_days_fragment, presentation, 0, "Child");
        TestSupport.waitFor(() -> presentation.isResumed());

        tapChat(agenda, presentation);
        // With no stored login, the chat tap shows ChatDialog under the fragment_chat_nickname
        // tag.
        ChatDialog ask = (ChatDialog) agenda.getSupportFragmentManager().findFragmentByTag("fragment_chat_nickname");
        View form = ask.getView();
        EditText login = form.findViewById(R.id.chat_user_login);
        // "a!" leaves OK disabled, while " guest_1 " is accepted, stored trimmed as guest_1, and
        // given a uuid.
        login.setText("a!");
        assertFalse(form.findViewById(R.id.chat_ok_button).isEnabled());
        login.setText(" guest_1 ");
        form.findViewById(R.id.chat_ok_button).performClick();
        String uuid = CongressPrefs.getUserUuid(CongressPrefs.getChatSettings(app));
        assertNotNull(uuid);
        assertEquals("guest_1", CongressPrefs.getUserNickname(CongressPrefs.getChatSettings(app)));

        // chat() looks only at the activity's top-level fragments and returns null until a
        // ChatFragment is added there.
        TestSupport.waitFor(() -> chat(agenda) != null && chat(agenda).isResumed());
        WebView room = chat(agenda).getView().findViewById(R.id.chat_webview);
        String url = shadowOf(room).getLastLoadedUrl();
        // The room URL carries congress 101, presentation 3 and an autoscroll parameter whose
        // value is not checked.
        assertTrue(url, url.startsWith("http://localhost/chat/openchat/101/presentation/3?autoscroll="));
        // The host is stripped so that SurveysTest.http can fetch the room page from the server
        // and confirm that it defines initChatroom for this room.
        String page = pl.bramevex.myconf.activities.SurveysTest.http(url.substring("http://localhost".length()), null);
        assertTrue(page, page.contains("function initChatroom") && page.contains("101/presentation/3"));
        shadowOf(room).getWebViewClient().onPageFinished(room, url);
        // After the load the client calls initChatroom with the stored nickname, the uuid and an
        // empty third argument.
        assertEquals("javascript:initChatroom('guest_1','" + uuid + "','');", shadowOf(room).getLastLoadedUrl());

        // offline the chat does not open
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, the chat item only toasts that a connection is needed.
        tapChat(agenda, presentation);
        assertEquals(app.getString(R.string.chat_requires_internet_connection), ShadowToast.getTextOfLatestToast());

        // Settings' nickname dialog shows the stored login and stores a new one
        ChatAccountDialog settings = Robolectric.buildActivity(ChatAccountDialog.class).setup().get();
        // ChatAccountDialog is an activity whose field starts with the stored login; OK stores the
        // new nickname and finishes, and the uuid stays the same.
        EditText field = settings.findViewById(R.id.chat_user_login);
        assertEquals("guest_1", field.getText().toString());
        field.setText("dr.nowak");
        settings.findViewById(R.id.chat_ok_button).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("dr.nowak", CongressPrefs.getUserNickname(CongressPrefs.getChatSettings(app)));
        assertEquals(uuid, CongressPrefs.getUserUuid(CongressPrefs.getChatSettings(app)));
    }

    /**
     * Returns the first ChatFragment among the top-level fragments, without checking whether it is
     * added or detached, or null when there is none.
     */
    static ChatFragment chat(AgendaSherlockFragmentActivity agenda) {
        for (Fragment f : agenda.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) {
                return (ChatFragment) f;
            }
        }
        return null;
    }
}
