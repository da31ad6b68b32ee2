/*
 * Finds and drives the support PopupMenu that a card's menu button opens. That popup is a list in
 * its own window, outside the activity's view tree. latest walks the windows that the shadow
 * window manager records, from newest to oldest, and returns the first ListView a depth-first
 * search finds. titles reads the MenuItem titles from that list's adapter, and click taps an entry
 * chosen by its title.
 */
package pl.bramevex.myconf.catalogue;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The popup menu a card's menu button shows (support PopupMenu: a list in its own window). */
final class Popups {

    private Popups() {
    }

    /** The list of the popup window shown last. */
    static ListView latest(Activity activity) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The newest window is last in the list, so the search runs backwards and prefers the
        // popup shown most recently.
        for (int i = windows.size() - 1; i >= 0; i--) {
            ListView list = find(windows.get(i));
            if (list != null) {
                return list;
            }
        }
        // Reaching this line means no recorded window contains a ListView.
        throw new AssertionError("no popup menu shown");
    }

    static List<String> titles(ListView menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Taps the menu entry with the given title. */
    static void click(ListView menu, String title) {
        int position = titles(menu).indexOf(title);
        if (position < 0) {
            // The message lists the titles that were present, so a failing test shows what the
            // menu offered instead.
            throw new AssertionError(title + " not in " + titles(menu));
        }
        // getChildAt treats the adapter position as a child index. That matches only while the
        // list's first item is its first child.
        menu.performItemClick(menu.getChildAt(position), position, menu.getAdapter().getItemId(position));
    }

    /**
     * Searches depth-first and returns the first ListView in child order, or null if the subtree
     * has none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = find(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
