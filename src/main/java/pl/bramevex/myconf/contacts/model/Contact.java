/*
 * Holds one person row, filled once by the constructor and never changed since there are no
 * setters. Unlike ContactInfo, nulls are stored as given, so a getter such as getPhoto can return
 * null.
 */
package pl.bramevex.myconf.contacts.model;

/**
 * A person as the person screen shows it (table person): names, email, biography (HTML),
 * website, embedded photo (Base64) and photo URL.
 */
public class Contact {

    private String firstName;
    private String lastName;
    private String email;
    private String biography;
    private String website;
    /**
     * photo and photoUrl are independent; the constructor requires neither of them.
     */
    private String photo;
    private String photoUrl;
    private int id;

    public Contact(String firstName, String lastName, String email, String biography, String website,
                   String photo, String photoUrl, int id) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.biography = biography;
        this.website = website;
        this.photo = photo;
        this.photoUrl = photoUrl;
        this.id = id;
    }

    /** The person id (table person). */
    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getBiography() {
        return biography;
    }

    public String getWebsite() {
        return website;
    }

    /** The website, opened by the link button. */
    public String getUrl() {
        // Returns the same field as getWebsite.
        return website;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
