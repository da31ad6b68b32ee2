/*
 * Reads the congress cards that the catalogue screens place as fragments under string tags. card()
 * looks up a card's root view by its tag, and shown() waits for the card's RecyclerView to lay out
 * rows before returning all the card's texts. row() builds on shown() to find the row holding a
 * title. hint() waits for the text the card shows in place of a list.
 */
package pl.bramevex.myconf.catalogue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;

/** Reading the congress cards (CongressesFragment) of the catalogue screens. */
final class Cards {

    /**
     * Congress titles exactly as the rows display them, used to pick rows by text.
     */
    static final String ICU = "International Conference on Intensive Care 2019";
    static final String CARDIO = "European Cardiology Days 2027";
    static final String FUTURE = "Future Medicine Forum 2027";
    static final String NEURO = "Neurology Spring Meeting 2026";

    private Cards() {
    }

    static View card(FragmentActivity activity, String tag) {
        // No fragment under the tag makes findFragmentByTag return null, and getView then throws.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Waits until the card's list shows rows, then returns the texts of the card. */
    static List<String> shown(FragmentActivity activity, String tag) {
        RecyclerView list = card(activity, tag).findViewById(R.id.congresses_recyclerview);
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        return TestSupport.texts(card(activity, tag));
    }

    /** The row of the card's list that shows the given title. */
    static View row(FragmentActivity activity, String tag, String title) {
        // Only laid-out children are scanned, so a title on a row that is not laid out is reported
        // as missing by the AssertionError, which lists the texts that were seen.
        shown(activity, tag);
        RecyclerView list = card(activity, tag).findViewById(R.id.congresses_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not in " + TestSupport.texts(list));
    }

    /** Waits until the card shows its hint instead of a list, and returns the hint. */
    static String hint(FragmentActivity activity, String tag) {
        View hint = card(activity, tag).findViewById(R.id.congresses_hint_text);
        // The hint view is read once the card has switched to it; a card that keeps its list never
        // passes this wait.
        TestSupport.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        return ((android.widget.TextView) hint).getText().toString();
    }
}
