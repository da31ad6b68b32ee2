package pl.bramevex.myconf.common;

import b.f.a.d_2;

public class LoaderHolder {
    /**
     * One instance per process, created when the class loads and shared by all callers.
     */
    private static d_2 loader = new d_2();

    public static d_2 getLoader() {
        return loader;
    }

}
