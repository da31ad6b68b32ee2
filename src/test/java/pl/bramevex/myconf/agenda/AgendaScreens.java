package pl.bramevex.myconf.agenda;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.robolectric.Robolectric;

import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.model.Conference;

/** The agenda tests' shared steps: the agenda screen of a downloaded congress and the fragment it shows. */
final class AgendaScreens {

    private AgendaScreens() {
    }

    static AgendaSherlockFragmentActivity open(Conference congress) {
        return Robolectric.buildActivity(AgendaSherlockFragmentActivity.class, TestSupport.agendaIntent(congress)).setup().get();
    }

    /** The visible (added, not detached) fragment of this class, searching child managers too; null when none. */
    static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (f == null || f.isDetached() || !f.isAdded()) {
                continue;
            }
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = shown(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static boolean shows(AgendaSherlockFragmentActivity activity, String text) {
        return TestSupport.texts(activity.getWindow().getDecorView()).contains(text);
    }
}
