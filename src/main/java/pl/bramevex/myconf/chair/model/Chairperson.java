/*
 * Adds name and surname accessors over Speaker's first and last name. Being a Speaker, a chair can
 * join speaker lists, as AgendaItem.getSpeakers does by putting chairs into a Speaker list without
 * conversion.
 */
package pl.bramevex.myconf.chair.model;

import java.util.Collection;

import pl.bramevex.myconf.speaker.model.Speaker;

/**
 * A session chair: a Speaker read as name (first name) and surname (last name).
 */
public class Chairperson extends Speaker {

    public Chairperson(int id, String code, String uniqueId, String firstName, String lastName, String email,
                       String description, String extraInfo, String photoPath, String photoUrl, Collection<String> roles) {
        super(id, code, uniqueId, firstName, lastName, email, description, extraInfo, photoPath, photoUrl, roles);
    }

    public Chairperson(Speaker person) {
        super(person);
    }

    public String getName() {
        return getFirstName();
    }

    public String getSurname() {
        return getLastName();
    }
}
