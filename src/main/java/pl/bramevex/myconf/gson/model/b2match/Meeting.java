/*
 * Gson model of one meeting. Fields are filled by name from the JSON keys and stay null when a key
 * is missing. There are no setters, so an instance is only read after parsing.
 */
package pl.bramevex.myconf.gson.model.b2match;

/**
 * One B2Match meeting: {"id", "begin", "end", "table", "location", "type",
 * "partner": {"name", "organisation"}}. begin and end carry the time zone name after their 'Z'.
 */
public class Meeting {

    private String id;
    /**
     * Kept as the raw JSON text, because nothing here parses dates. Readers of begin and end must
     * handle the zone name that follows the 'Z'.
     */
    private String begin;
    private String end;
    private String table;
    private String location;
    private String type;
    private Partner partner;

    public String getId() {
        return id;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public String getTable() {
        return table;
    }

    public String getLocation() {
        return location;
    }

    public String getType() {
        return type;
    }

    public Partner getPartner() {
        return partner;
    }

    /**
     * The person met: name and organisation.
     */
    public static class Partner {

        private String name;
        private String organisation;

        public String getName() {
            return name;
        }

        public String getOrganisation() {
            return organisation;
        }
    }
}
