package pl.bramevex.myconf.navigation;

import android.support.v4.app.Fragment;

/**
 * An activity that shows a fragment in one of its containers when a list item or link asks for it.
 */
public interface FragmentHost {

    /**
     * Puts fragment into the container; transition (may be null) is a FragmentTransaction
     * transition, tag (may be null) the back-stack entry name.
     */
    void showFragment(int containerId, Fragment fragment, Integer transition, String tag);
}
