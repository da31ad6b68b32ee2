/*
 * Tests the business cards screen reached from the agenda drawer. openCards waits for the empty
 * list, scan() taps the scan button and hands a QR result back through the activity result, and
 * row() finds a card's row by the name it shows. One test stores a vCard and checks its initials,
 * then dialing, mailing, sharing through the file provider, and deleting back to an empty list.
 * The other checks that text which is not a vCard is refused, and that several numbers or
 * addresses bring up a chooser.
 */
package pl.bramevex.myconf.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.BcardsFragmentActivity;

/** Business cards (drawer item, scan, list, call, e-mail, share, delete). */
@RunWith(RobolectricTestRunner.class)
public class BcardsTest {

    /**
     * A vCard 3.0 with one phone and one e-mail, so call and e-mail act at once without asking;
     * the initials "AN" expected below come from the given and family names in N.
     */
    static final String ANNA = "BEGIN:VCARD\nVERSION:3.0\nN:Nowak;Anna\nFN:Anna Nowak\nTITLE:Head of ICU\n"
            + "ORG:Krakow University Hospital\nTEL:+48123456789\nEMAIL:anna.nowak@example.com\nEND:VCARD";

    /**
     * Set by openCards; scan and row use them, so openCards must run first in each test.
     */
    BcardsFragmentActivity screen;
    View root;

    void openCards() {
        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(TestSupport.downloadCongress(101))).setup().get();
        assertTrue(TestSupport.clickDrawer(agenda, BcardsFragmentActivity.class));
        screen = TestSupport.startNext(agenda);
        root = screen.getWindow().getDecorView();
        // The empty view becoming visible means the screen has loaded with no stored cards.
        TestSupport.waitFor(() -> root.findViewById(R.id.bcards_empty_list).getVisibility() == View.VISIBLE);
    }

    /** Taps the scan button and hands the text back as the scanner app does. */
    void scan(String text) {
        root.findViewById(R.id.fabScanVcard).performClick();
        // The scan is started for a result, so its intent is taken from that record and answered
        // with RESULT_OK and the SCAN_RESULT and SCAN_RESULT_FORMAT extras.
        Intent scanner = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
    }

    View row(String name) {
        // Waits until the name shows anywhere on screen, then looks only at laid-out list rows; a
        // name not found fails with the name as the message.
        TestSupport.waitFor(() -> TestSupport.texts(root).contains(name));
        ListView list = root.findViewById(R.id.bcards_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void scannedCardIsStoredShownCalledMailedSharedAndDeleted() {
        openCards();
        scan(ANNA);
        View card = row("Anna Nowak");
        List<String> texts = TestSupport.texts(card);
        assertTrue(texts.toString(), texts.containsAll(List.of("AN", "Anna Nowak", "Head of ICU", "Krakow University Hospital")));

        card.findViewById(R.id.bcard_call).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The plus sign is percent-encoded as %2B in the tel URI.
        assertEquals("tel:%2B48123456789", dial.getDataString());

        card.findViewById(R.id.bcard_email).performClick();
        assertEquals("mailto:anna.nowak@example.com", shadowOf(screen).getNextStartedActivity().getDataString());

        card.findViewById(R.id.bcard_share).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals("text/x-vcard", share.getType());
        // Sharing sends the card as text/x-vcard through the app's file provider, as generated.vcf
        // under vcards.
        assertEquals("content://pl.bramevex.icu2019.fileprovider/vcards/generated.vcf", share.getDataString());

        card.findViewById(R.id.bcard_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the delete is confirmed with the dialog's positive button, the empty view shows
        // again, so the card is gone.
        TestSupport.waitFor(() -> root.findViewById(R.id.bcards_empty_list).getVisibility() == View.VISIBLE);
    }

    @Test
    public void textThatIsNoVcardIsRefusedAndSeveralNumbersOrAddressesAsk() {
        openCards();
        // A URL is not a vCard, so nothing is stored and the cant-parse toast appears.
        scan("http://example.com/not-a-card");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.bcard_cant_parse), ShadowToast.getTextOfLatestToast());

        // An added second TEL gives two numbers, so calling asks with a list of two, where item 1
        // is the added number.
        scan(ANNA.replace("END:VCARD", "TEL:+48987654321\nEND:VCARD"));
        row("Anna Nowak").findViewById(R.id.bcard_call).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, ask.getListView().getAdapter().getCount());
        assertEquals("+48987654321", ask.getListView().getAdapter().getItem(1));
        shadowOf(ask).clickOnItem(1);
        assertEquals("tel:%2B48987654321", shadowOf(screen).getNextStartedActivity().getDataString());

        // Two EMAIL lines, the second typed work; item 1 of the chooser is that second address.
        // This card has no VERSION or FN line, yet its row still shows the name taken from N.
        scan("BEGIN:VCARD\nN:Lis;Jan\nEMAIL:jan@example.com\nEMAIL;TYPE=work:j.lis@example.org\nEND:VCARD");
        row("Jan Lis").findViewById(R.id.bcard_email).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("mailto:j.lis@example.org", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
