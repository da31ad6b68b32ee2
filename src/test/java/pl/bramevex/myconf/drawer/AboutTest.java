/*
 * Opens About and the licences screen from the menu of a drawer screen. The inbox is built for a
 * downloaded congress, and each menu item's started activity is created with
 * TestSupport.startNext. About must show the version string that AppUtils.getAppVersion reports.
 * The licences screen loads its list asynchronously; once its title text appears, the first
 * RecyclerView found in its views must hold more than five rows.
 */
package pl.bramevex.myconf.drawer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AboutView;
import pl.bramevex.myconf.activities.InboxSherlockFragmentActivity;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.model.Conference;

/** About and the licences screen from the menu of a drawer screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutAndLicences() {
        Conference icu = TestSupport.downloadCongress(101);
        // The inbox is given the congress's sequence as the congress-key extra, so the drawer
        // screen opens for that congress.
        InboxSherlockFragmentActivity inbox = Robolectric.buildActivity(InboxSherlockFragmentActivity.class,
                new Intent().putExtra(MainDrawerActivity.congressKeyExtra, icu.getSequence())).setup().get();

        shadowOf(inbox).clickMenuItem(R.id.menuAbout);
        AboutView about = TestSupport.startNext(inbox);
        List<String> texts = TestSupport.texts(about.getWindow().getDecorView());
        // The check runs on the joined texts, so the version may sit inside a longer label.
        assertTrue(texts.toString(), texts.toString().contains(pl.bramevex.myconf.common.AppUtils.getAppVersion(about)));

        shadowOf(inbox).clickMenuItem(R.id.menuLicences);
        Activity licences = TestSupport.startNext(inbox);
        // The licences screen fills asynchronously, so the test waits for its title text before it
        // looks for the list.
        TestSupport.waitFor(() -> TestSupport.texts(licences.getWindow().getDecorView()).contains("AboutLibraries"));
        android.support.v7.widget.RecyclerView list = find(licences.getWindow().getDecorView());
        assertTrue(list.getAdapter().getItemCount() > 5); // the libraries the app is built with, one a row
    }

    /**
     * Searches depth-first and returns the first RecyclerView, or null if none is found. The
     * instanceof test in the loop condition skips the loop for views that are not groups.
     */
    private static android.support.v7.widget.RecyclerView find(android.view.View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            return (android.support.v7.widget.RecyclerView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.support.v7.widget.RecyclerView found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
