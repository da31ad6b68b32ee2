/*
 * Named group of speakers with an id. The list passed in is stored and returned as the same
 * reference, so changes a caller makes to it show through getItems.
 */
package pl.bramevex.myconf.model2;

import java.util.ArrayList;

import pl.bramevex.myconf.speaker.model.Speaker;

public class Section {
    private int id;
    private String name;
    private ArrayList<Speaker> items;


    public Section(int id, String name, ArrayList<Speaker> items) {
        this.id = id;
        this.name = name;
        this.items = items;
    }

    public ArrayList<Speaker> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }
}
