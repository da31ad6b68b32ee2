/*
 * Parses a vCard text in the constructor and keeps the values read in plain fields and lists. The
 * constructor unfolds continued lines and checks the BEGIN and END lines. It then maps each
 * property line by name to a field, unescaping values and dropping empty ones through the static
 * helpers. A card with no name and no organisation is rejected, so every constructed card has at
 * least one of them.
 */
package pl.bramevex.myconf.gson.model.bcards;

import java.util.ArrayList;
import java.util.List;

/**
 * A business card read from a scanned vCard text (BEGIN:VCARD ... END:VCARD). FN gives the full
 * name, N the family and given names, TITLE, ORG, TEL and EMAIL one list entry per line. The
 * scanned text is kept as it was.
 */
public class BusinessCard {

    private String originalScannedVcard;
    private String fullName;
    private String name;
    private String familyName;
    private List<String> titles = new ArrayList<String>();
    private List<String> organizations = new ArrayList<String>();
    private List<String> phoneNumbers = new ArrayList<String>();
    private List<String> emails = new ArrayList<String>();

    public BusinessCard(String vcard) throws BCardParseException {
        if (vcard == null) {
            throw new BCardParseException("No vCard text");
        }
        this.originalScannedVcard = vcard;

        // Folded lines (a line starting with a space or a tab) continue the line before.
        List<String> lines = new ArrayList<String>();
        // Splits on CRLF, CR or LF, trying CRLF first so a Windows line end gives no extra empty
        // line. Blank lines are dropped and other lines are trimmed.
        for (String line : vcard.split("\r\n|\r|\n")) {
            if ((line.startsWith(" ") || line.startsWith("\t")) && !lines.isEmpty()) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
            } else if (line.trim().length() > 0) {
                lines.add(line.trim());
            }
        }

        // Only the first and last non-blank lines are checked, so any text before BEGIN or after
        // END makes the whole card invalid.
        if (lines.isEmpty() || !lines.get(0).equalsIgnoreCase("BEGIN:VCARD")
                || !lines.get(lines.size() - 1).equalsIgnoreCase("END:VCARD")) {
            throw new BCardParseException("Not a vCard");
        }

        for (int i = 1; i < lines.size() - 1; i++) {
            String line = lines.get(i);
            // The first colon separates name from value, so colons inside the value, as in a URL,
            // are kept.
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            // "item1.EMAIL;TYPE=work" gives the property name EMAIL.
            String property = line.substring(0, colon).split(";")[0];
            if (property.contains(".")) {
                property = property.substring(property.lastIndexOf('.') + 1);
            }
            // Upper-cased so "tel" and "TEL" reach the same branch.
            property = property.toUpperCase();
            String value = line.substring(colon + 1);

            if (property.equals("FN")) {
                fullName = emptyToNull(unescape(value));
            } else if (property.equals("N")) {
                // Splits on semicolons not preceded by a backslash; limit -1 keeps trailing empty
                // parts. For "Doe;John;;;", parts[0] is Doe and parts[1] is John. An N value with
                // no semicolon sets only the family name.
                String[] parts = value.split("(?<!\\\\);", -1);
                familyName = emptyToNull(unescape(parts[0]));
                if (parts.length > 1) {
                    name = emptyToNull(unescape(parts[1]));
                }
            } else if (property.equals("TITLE")) {
                addValue(titles, unescape(value));
            } else if (property.equals("ORG")) {
                // Organisation name and units, e.g. "ACME;Sales" gives "ACME, Sales".
                StringBuilder org = new StringBuilder();
                // Without a limit, trailing empty units are dropped, and empty units in the middle
                // are skipped below, so "ACME;;Sales" also gives "ACME, Sales".
                for (String unit : value.split("(?<!\\\\);")) {
                    String text = unescape(unit);
                    if (text.length() > 0) {
                        if (org.length() > 0) {
                            org.append(", ");
                        }
                        org.append(text);
                    }
                }
                addValue(organizations, org.toString());
            } else if (property.equals("TEL")) {
                // The "tel:" prefix is removed regardless of case, so "TEL;TYPE=cell:tel:+48123"
                // stores "+48123".
                addValue(phoneNumbers, stripUri(unescape(value), "tel:"));
            } else if (property.equals("EMAIL")) {
                addValue(emails, stripUri(unescape(value), "mailto:"));
            }
        }

        // Titles, phone numbers and emails alone do not make a valid card.
        if (fullName == null && name == null && familyName == null && organizations.isEmpty()) {
            throw new BCardParseException("vCard has no name");
        }
    }

    /**
     * Skips empty values, so a property line with nothing after its colon adds no list entry.
     */
    private static void addValue(List<String> list, String value) {
        if (value.length() > 0) {
            list.add(value);
        }
    }

    private static String emptyToNull(String value) {
        return value.length() > 0 ? value : null;
    }

    private static String stripUri(String value, String scheme) {
        if (value.toLowerCase().startsWith(scheme)) {
            return value.substring(scheme.length());
        }
        return value;
    }

    /**
     * Turns escaped newlines (in either letter case), commas, semicolons and backslashes back into
     * plain characters. The result is trimmed, so surrounding spaces never reach a field.
     */
    private static String unescape(String value) {
        return value.replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",")
                .replace("\\;", ";").replace("\\\\", "\\").trim();
    }

    /**
     * The text exactly as passed in, before unfolding or trimming.
     */
    public String getOriginalScannedVcard() {
        return originalScannedVcard;
    }

    public String getFullName() {
        return fullName;
    }

    public String getName() {
        return name;
    }

    public String getFamilyName() {
        return familyName;
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<String> getOrganizations() {
        return organizations;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<String> getEmails() {
        return emails;
    }

    /**
     * These six count checks let callers choose between no, one or several phone numbers or emails
     * without reading the lists themselves.
     */
    public boolean isPhonesListEmpty() {
        return phoneNumbers.isEmpty();
    }

    public boolean hasPhonesListOnly1Element() {
        return phoneNumbers.size() == 1;
    }

    public boolean hasPhonesListMoreThan1Element() {
        return phoneNumbers.size() > 1;
    }

    public boolean isEmailsListEmpty() {
        return emails.isEmpty();
    }

    public boolean hasEmailsListOnly1Element() {
        return emails.size() == 1;
    }

    public boolean hasEmailsListMoreThan1Element() {
        return emails.size() > 1;
    }
}
