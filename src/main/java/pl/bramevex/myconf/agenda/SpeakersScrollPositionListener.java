/*
 * Records where the speakers list comes to rest in the owning SpeakersFragment's listPosition.
 * SpeakersLoadedHandler uses that value to restore the selection after the next load, then resets
 * it to -1.
 */
package pl.bramevex.myconf.agenda;

import android.widget.AbsListView;

class SpeakersScrollPositionListener implements AbsListView.OnScrollListener
{
    final SpeakersFragment fragment;

    SpeakersScrollPositionListener(SpeakersFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Saved only when scrolling stops, not on every frame, so fragment.listPosition holds
        // the last resting position.
        if (scrollState == SCROLL_STATE_IDLE)
        {
            fragment.listPosition = view.getFirstVisiblePosition();
        }
    }

    /**
     * Nothing is tracked per frame; only the idle state is used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }
}
