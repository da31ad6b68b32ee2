/*
 * Handles a menu item click by toggling the activity's right drawer: opening it closes the left
 * drawer first, while a second click closes it again.
 */
package pl.bramevex.myconf.agenda;

import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import pl.bramevex.myconf.activities.NewsSherlockFragmentActivity;

class DrawerMenuClickListener implements MenuItem.OnMenuItemClickListener {

    final TwitterFragment fragment;

    DrawerMenuClickListener(final TwitterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {

        // The host must be a NewsSherlockFragmentActivity or the cast throws; a null activity
        // means the fragment is detached, so the click is reported as not handled.
        final NewsSherlockFragmentActivity activity = (NewsSherlockFragmentActivity)fragment
                .getActivity();
        if (activity != null) {

            final DrawerLayout mainLayout = activity.getDrawerLayout();
            final RelativeLayout rightDrawer = activity
                    .getRightDrawerMenu();
            final RelativeLayout leftDrawer = activity
                    .getLeftDrawerMenu();

            if (rightDrawer != null && mainLayout != null) {
                if (!mainLayout.isDrawerOpen(rightDrawer)) {
                    mainLayout.closeDrawer(leftDrawer);
                    mainLayout.openDrawer(rightDrawer);
                }
                else {
                    mainLayout.closeDrawer(rightDrawer);
                }
            }
            // The click counts as handled even when a drawer or layout is missing.
            return true;
        }
        return false;
    }

}
