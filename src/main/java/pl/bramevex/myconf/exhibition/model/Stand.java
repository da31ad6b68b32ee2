/*
 * Value object for one stand row. Everything is fixed at construction except visited, which
 * setVisited changes in place on the shared object.
 */
package pl.bramevex.myconf.exhibition.model;

/**
 * One row of the stands list: a stand of an exhibition and whether the user marked it visited.
 */
public class Stand {

    private final int id;
    private final String number;
    private final String name;
    private final String logo;
    /**
     * Initialised by readGroups from the planner's stand ids; this class never writes the change
     * back anywhere.
     */
    private boolean visited;

    public Stand(int id, String number, String name, String logo, boolean visited) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.logo = logo;
        this.visited = visited;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }
}
