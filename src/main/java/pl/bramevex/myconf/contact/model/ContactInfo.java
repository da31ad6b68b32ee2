/*
 * An immutable value of eight contact strings. The constructor maps every null argument to "", so
 * each getter returns a String whose length can be read without a null check. For example, a
 * contact with no fax gives getFax().length() == 0.
 */
package pl.bramevex.myconf.contact.model;

/**
 * Contact person of a stand, a sponsor or a congress. Every part is a non-null String (a missing
 * database value reads as ""), because the screens call length() on them and append them to HTML.
 */
public class ContactInfo {

    private final String firstName;
    private final String lastName;
    private final String email;
    private final String phone;
    private final String website;
    private final String address;
    private final String company;
    private final String fax;

    public ContactInfo(String firstName, String lastName, String email, String phone, String website,
                       String address, String company, String fax) {
        // Each field defaults on its own: passing "x" as firstName and null as lastName stores "x"
        // and "".
        this.firstName = firstName != null ? firstName : "";
        this.lastName = lastName != null ? lastName : "";
        this.email = email != null ? email : "";
        this.phone = phone != null ? phone : "";
        this.website = website != null ? website : "";
        this.address = address != null ? address : "";
        this.company = company != null ? company : "";
        this.fax = fax != null ? fax : "";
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

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getAddress() {
        return address;
    }

    public String getCompany() {
        return company;
    }

    public String getFax() {
        return fax;
    }
}
