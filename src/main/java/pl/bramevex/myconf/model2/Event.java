/*
 * Value holder for one event. The id, name, address, date text and rating are readable through
 * getters; capacity is stored but has no getter. The date is kept as a string, so any parsing or
 * formatting happens in the code that reads it.
 */
package pl.bramevex.myconf.model2;

import java.util.ArrayList;

import pl.bramevex.myconf.speaker.model.Speaker;

public class Event {
    private int id;
    private String name;
    private String address;
    private String date;
    private int capacity;
    private float rating;


    public Event(int id, String name, String address, String date,ArrayList<Speaker> speakers, int capacity, float rating) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.date = date;
        this.capacity = capacity;
        this.rating = rating;
    }

    public String getAddress() {
        return address;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public float getRating() {
        return rating;
    }

    public String getName() {
        return name;
    }
}
