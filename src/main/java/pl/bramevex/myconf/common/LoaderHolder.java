package pl.bramevex.myconf.common;

import com.squareup.otto.Bus;

public class LoaderHolder {
    /**
     * One instance per process, created when the class loads and shared by all callers.
     */
    private static Bus loader = new Bus();

    public static Bus getLoader() {
        return loader;
    }

}
