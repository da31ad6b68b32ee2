/*
 * Congress summary that adds a numeric id to the shared fields held by BaseModel: name,
 * description, start and end dates, image, venue, city and organizer.
 */
package pl.bramevex.myconf.model2;

public class CongressInfo extends BaseModel{
    private int id;


    public CongressInfo(int id, String name, String description, String startDate, String image, String venue, String city, String organizer, String endDate) {
        super(name, description, startDate, image, venue, city, organizer, endDate);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
