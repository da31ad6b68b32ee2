/*
 * push imitates delivery by the push service: it finds the app's service for the MESSAGING_EVENT
 * action, then starts it with the message extras and destroys it. openInbox starts the agenda for
 * a congress and moves to the inbox through the drawer. The test first sees the empty text, then
 * pushes to congress 101's topic, to the general android topic and to congress 102's topic. A
 * freshly opened inbox shows only the first two, newest first, under the congress name.
 */
package pl.bramevex.myconf.inbox;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.InboxSherlockFragmentActivity;
import pl.bramevex.myconf.model.Conference;

/** The inbox shows the push messages of the congress. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    /** Hands a message to the app's push receiver as the push service does: the MESSAGING_EVENT service of the app. */
    @SuppressWarnings("unchecked")
    static void push(String from, String title, String message, long sentTime) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the lookup to this app's own service.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // resolveService returns the service declared for that action, and its class name is
        // loaded below.
        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
        intent.putExtra("from", from).putExtra("google.sent_time", sentTime).putExtra("message", message);
        // The title is optional; a message without one is listed under the organiser string, as
        // the first assert shows.
        if (title != null) {
            intent.putExtra("title", title);
        }
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.serviceInfo.name);
        // The service runs its whole life in one go: create, one start with flags 0 and start id
        // 1, then destroy.
        Robolectric.buildService(type, intent).create().startCommand(0, 1).destroy();
    }

    static InboxSherlockFragmentActivity openInbox(Conference icu) {
        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(icu)).setup().get();
        // The drawer entry is clicked again on each pass until clickDrawer reports success.
        TestSupport.waitFor(() -> TestSupport.clickDrawer(agenda, InboxSherlockFragmentActivity.class));
        return TestSupport.startNext(agenda);
    }

    @Test
    public void pushedMessagesShowNewestFirstWithCongressNameOrTheEmptyText() throws Exception {
        Conference icu = TestSupport.downloadCongress(101);
        InboxSherlockFragmentActivity empty = openInbox(icu);
        View emptyText = empty.findViewById(R.id.pnotempty);
        TestSupport.waitFor(() -> emptyText.getVisibility() == View.VISIBLE);

        long now = System.currentTimeMillis();
        // 61 days is shown as "2 months ago". The L on the last factor makes the product long: 61
        // × 86400 × 1000 = 5,270,400,000 would overflow an int.
        push("/topics/C4ME101", "Welcome", "Registration opens at 8:00.", now - 61 * 86400 * 1000L);
        // 150 seconds is shown as "2 minutes ago".
        push("/topics/android", null, "Please update the app.", now - 150 * 1000L);
        // A message on another congress's topic is stored, or ignored, but never listed for ICU
        // 2019.
        push("/topics/C4ME102", "Cardio", "Not for this congress.", now);

        // A new inbox is opened so the list is built from the messages stored by the pushes.
        InboxSherlockFragmentActivity inbox = openInbox(icu);
        ListView list = inbox.findViewById(R.id.pnotlist);
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        String organiser = inbox.getString(R.string.inbox_message_from_organiser);
        assertEquals(Arrays.asList("ICU 2019", organiser, "Please update the app.", "2 minutes ago"),
                TestSupport.texts(list.getAdapter().getView(0, null, list)));
        assertEquals(Arrays.asList("ICU 2019", "Welcome", "Registration opens at 8:00.", "2 months ago"),
                TestSupport.texts(list.getAdapter().getView(1, null, list)));
    }
}
