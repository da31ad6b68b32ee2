/*
 * Holds one catalogue congress: the identity, dates and names are final and set in the
 * constructor, while json, params, icon and banner are set afterwards. Many getters are aliases:
 * five return the server id and five return the path, so callers using any of these names see the
 * same value. copyOf builds a copy that has its own params map.
 */
package pl.bramevex.myconf.congress;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One congress as listed by the server ("tCongresses" entries) and kept in the "loaded_congresses"
 * preferences. Its path names the congress database (the SQLite file, its lock and its
 * "&lt;path&gt;_images" table), so every database-name getter returns the path.
 */
public class Congress implements Serializable {

    private final Date startDate;
    private final Date endDate;
    private final String path;
    private final int id;
    private final int localId;
    private final String name;
    private final String longname;
    private final String place;
    /** Lowest app version the congress needs ("ver"[0].version); null when the server gives none. */
    private final String minAppVersion;
    /** The raw JSON; kept as text because JSONObject is not Serializable. */
    private String json;
    /** The "and_p" keyV/valV pairs; null when the congress has none. */
    private HashMap<String, String> params;
    private String icon;
    private String banner;

    public Congress(Date startDate, Date endDate, String path, int id, int localId, String name, String longname, String place) {
        // Used where an entry is built without its version, as in ServerClient.saveCongresses;
        // minAppVersion is then null.
        this(startDate, endDate, path, id, localId, name, longname, place, null);
    }

    public Congress(Date startDate, Date endDate, String path, int id, int localId, String name, String longname, String place,
                    String minAppVersion) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.path = path;
        this.id = id;
        this.localId = localId;
        this.name = name;
        this.longname = longname;
        this.place = place;
        this.minAppVersion = minAppVersion;
    }

    public static Congress copyOf(Congress other) {
        // The strings are shared with other, and so are the Date objects, which are the same
        // instances.
        Congress copy = new Congress(other.startDate, other.endDate, other.path, other.id, other.localId, other.name,
                other.longname, other.place, other.minAppVersion);
        copy.json = other.json;
        // The params map is copied, so putting a key into one congress's params does not change
        // the other's; a null map stays null.
        copy.params = other.params == null ? null : new HashMap<String, String>(other.params);
        copy.icon = other.icon;
        copy.banner = other.banner;
        return copy;
    }

    /** The server id; the app keeps it as the congress sequence (the "congressId" of current_congress). */
    public int getId() {
        return id;
    }

    public int getSequence() {
        return id;
    }

    /** The id the congress database's rows carry for this congress. */
    public int getCongressId() {
        return id;
    }

    /**
     * getServerId and getRemoteId also return id, so all five id getters agree.
     */
    public int getServerId() {
        return id;
    }

    public int getRemoteId() {
        return id;
    }

    /** The congress's id inside its own database. */
    public int getLocalId() {
        return localId;
    }

    public String getPath() {
        return path;
    }

    public String getDatabaseName() {
        return path;
    }

    public String getDbName() {
        return path;
    }

    /**
     * getKey and getCode return the path too, so comparing congresses by key compares their paths.
     */
    public String getKey() {
        return path;
    }

    public String getCode() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * getTitle returns longname, while getName gives the short name.
     */
    public String getTitle() {
        return longname;
    }

    public String getPlace() {
        return place;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    public void setJson(JSONObject json) {
        // A null argument stores null, so getJson then returns null.
        this.json = json == null ? null : json.toString();
    }

    /** The congress's JSON as the catalogue gave it (the form "loaded_congresses" stores). */
    public String getJson() {
        return json;
    }

    /**
     * getParams, getSettings, getOptions and getProperties return the same map instance, so a
     * change made through one is seen through all four.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public HashMap<String, String> getSettings() {
        return params;
    }

    public HashMap<String, String> getOptions() {
        return params;
    }

    public HashMap<String, String> getProperties() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        // The map is stored as given, without a copy; copyOf is where a copy is made.
        this.params = params;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the value passed to setIcon, or null until it is called.
     */
    public String getLogoUrl() {
        return icon;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBannerUrl() {
        return banner;
    }
}
