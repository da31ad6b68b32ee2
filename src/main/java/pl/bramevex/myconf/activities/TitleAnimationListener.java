/*
 * Animator listener that sets the toolbar title to GONE when an animation on it ends fully
 * transparent; start, cancel and repeat are ignored.
 */
package pl.bramevex.myconf.activities;

import android.animation.Animator;
import android.view.View;

/**
 * Removes the toolbar title from the layout once its fade-out has ended. The listener stays on
 * the title's animator, so a later fade-in also ends here; the title is kept then (alpha 1).
 */
class TitleAnimationListener implements Animator.AnimatorListener {
    final CongressManager manager;
    final View title;

    TitleAnimationListener(CongressManager manager, View title) {
        this.manager = manager;
        this.title = title;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This is an exact comparison, so only a fade that reached alpha 0 hides the title. An
        // animation that ends at any other alpha leaves its visibility unchanged.
        if (title.getAlpha() == 0f) {
            title.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
