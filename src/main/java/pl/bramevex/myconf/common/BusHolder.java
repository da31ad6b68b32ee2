/*
 * Hands every caller the same Otto event bus, so posters and subscribers meet without holding
 * references to each other.
 */
package pl.bramevex.myconf.common;

import com.squareup.otto.Bus;

public class BusHolder {
    /**
     * One instance per process, created when the class loads and shared by all callers.
     */
    private static Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }

}
