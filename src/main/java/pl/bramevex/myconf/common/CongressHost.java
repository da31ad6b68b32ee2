package pl.bramevex.myconf.common;

import pl.bramevex.myconf.model.Conference;

/**
 * Implemented by activities so CongressFragment and CongressDialog take the congress from them
 * instead of from stored preferences.
 */
public interface CongressHost {

    /**
     * Returns the congress instance referenced by the host Activity
     *
     * @return the congress
     */
    public Conference getCongress();
}
