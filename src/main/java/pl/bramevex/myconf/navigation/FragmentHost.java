/*
 * Contract for activities that swap fragments into a container. A static helper gives one
 * ready-made implementation, which performs the swap synchronously through a FragmentManager.
 */
package pl.bramevex.myconf.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * An activity that shows a fragment in one of its containers when a list item or link asks for it.
 */
public interface FragmentHost {

    /**
     * Puts fragment into the container; transition (may be null) is a FragmentTransaction
     * transition, tag (may be null) the back-stack entry name.
     */
    void showFragment(int containerId, Fragment fragment, Integer transition, String tag);

    /** showFragment done plainly on manager: replace, transition and back-stack entry when given, run at once. */
    static void replace(FragmentManager manager, int containerId, Fragment fragment, Integer transition, String tag) {
        FragmentTransaction t = manager.beginTransaction();
        t.replace(containerId, fragment);
        if (transition != null) {
            t.setTransition(transition);
        }
        if (tag != null) {
            t.addToBackStack(tag);
        }
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, where commit would throw. executePendingTransactions then applies it at
        // once, so the new fragment is in place when replace returns.
        t.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }
}
