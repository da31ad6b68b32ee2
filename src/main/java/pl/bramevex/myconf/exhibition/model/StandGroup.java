/*
 * Pairs an exhibition's id and name with a stand list that readGroups fills in place. readGroups
 * compares getId with each row's exhibition id to decide when to start a new group.
 */
package pl.bramevex.myconf.exhibition.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the stands list: one exhibition (its id and name) with its stands.
 */
public class StandGroup {

    private final int id;
    private final String name;
    private final List<Stand> stands = new ArrayList<Stand>();

    public StandGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Stand> getStands() {
        return stands;
    }
}
