/*
 * Helpers shared by the exhibition tests. open downloads a congress and starts the Exhibition
 * screen with the same intent the drawer builds; row finds a visible list child by the text of one
 * of its views; openStand waits for the Stands list, clicks a stand by name and waits for its
 * description; rate taps the vote bar at its right end. Each wait polls through
 * TestSupport.waitFor, since lists and descriptions fill in after the activity is built.
 */
package pl.bramevex.myconf.exhibition;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.ExhibitionSherlockFragmentActivity;

/** What the exhibition tests share: a congress downloaded and its Exhibition screen opened from the drawer, rows by text, a stand opened and rated. */
final class Exhibition {

    private Exhibition() {
    }

    /** Downloads icu2019 (101) and opens the Exhibition screen as the drawer does (the current congress). */
    static ExhibitionSherlockFragmentActivity open() {
        return open(101);
    }

    static ExhibitionSherlockFragmentActivity open(int congressId) {
        TestSupport.downloadCongress(congressId);
        // listElemId 2 and the no-animation flag repeat what the drawer puts in the intent for
        // this screen.
        Intent drawer = new Intent(RuntimeEnvironment.getApplication(), ExhibitionSherlockFragmentActivity.class)
                .putExtra("listElemId", 2).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return Robolectric.buildActivity(ExhibitionSherlockFragmentActivity.class, drawer).setup().get();
    }

    /** The shown child of list whose text view textId reads text, or null. */
    static View row(ViewGroup list, int textId, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is not found and null
        // is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            // contentEquals compares against the label's CharSequence, which need not be a String.
            if (label != null && label.getVisibility() == View.VISIBLE && text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the stand in the Stands tab and waits for its description; returns its vote bar. */
    static RatingBar openStand(ExhibitionSherlockFragmentActivity activity, String name) {
        // The list must exist, be shown and already hold the named row before it is read, since
        // the Stands tab fills it later.
        TestSupport.waitFor(() -> activity.findViewById(R.id.standslist) != null
                && activity.findViewById(R.id.standslist).isShown()
                && Exhibition.row(activity.findViewById(R.id.standslist), R.id.stand_list_name, name) != null);
        ExpandableListView stands = activity.findViewById(R.id.standslist);
        View row = Exhibition.row(stands, R.id.stand_list_name, name);
        // getPositionForView gives the flat position across groups and children, which
        // performItemClick needs.
        stands.performItemClick(row, stands.getPositionForView(row), row.getId());
        TestSupport.waitFor(() -> activity.findViewById(R.id.new_stand_description_name) != null
                && activity.findViewById(R.id.new_stand_description_name).isShown());
        return activity.findViewById(R.id.new_stand_description_vote);
    }

    /** A tap on the bar's one star, as the user gives it. */
    static void rate(RatingBar bar) {
        long t = SystemClock.uptimeMillis();
        // x is one pixel inside the right padding, the far end of the bar, which on a one-star bar
        // gives the full star; y is the vertical middle.
        float x = bar.getWidth() - bar.getPaddingRight() - 1, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A wait whose condition is already true still goes through TestSupport.waitFor once
        // before the caller reads the rating.
        TestSupport.waitFor(() -> true);
    }
}
