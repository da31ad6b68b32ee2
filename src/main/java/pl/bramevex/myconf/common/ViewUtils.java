/*
 * Puts an animated LayoutTransition on a view's parent so that showing and hiding its children is
 * animated. Calls for different types on the same parent adjust that one shared transition.
 */
package pl.bramevex.myconf.common;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates the showing and hiding of a fragment's content and progress views.
 */
public class ViewUtils {

    /**
     * Gives the view's parent a layout transition (made once per parent) whose transition of the
     * given LayoutTransition type lasts duration ms; for example the list with type 1
     * (CHANGE_DISAPPEARING) and the progress bar with type 2 (APPEARING).
     */
    public static void applyAnimation(View view, int type, int duration) {
        // A null view, or one not attached to a ViewGroup parent, is skipped without any effect.
        if (view == null || !(view.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        LayoutTransition transition = parent.getLayoutTransition();
        if (transition == null) {
            transition = new LayoutTransition();
            parent.setLayoutTransition(transition);
        }
        // Only this type's duration changes; a later call for the same type overwrites it.
        transition.setDuration(type, duration);
    }
}
