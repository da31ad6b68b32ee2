/*
 * Holds one survey's text, link, active flag, start and notification dates and whether the user
 * was already notified, and lets the survey travel between Android components in a Parcel.
 * writeToParcel and the private Parcel constructor must handle the eight fields in the same order
 * and types, and CREATOR is how Android rebuilds an instance from a Parcel. id, title and url have
 * no setters, while the active flag, the dates, the notified flag and the description can be
 * overwritten.
 */
package pl.bramevex.myconf.gson.model.surveys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One external survey as the survey list service returns it and as SurveyStorage keeps it
 * (dates as "yyyy-MM-dd"). Surveys are ordered by id.
 */
public class Survey implements Comparable<Survey>, Parcelable {

    private int id;
    private String title;
    private String description;
    private String url;
    private boolean active;
    private String startDate;
    private String notificationDate;
    private boolean notified;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Booleans travel as ints,
     * and only 1 reads back as true.
     */
    private Survey(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        url = in.readString();
        active = in.readInt() == 1;
        startDate = in.readString();
        notificationDate = in.readString();
        notified = in.readInt() == 1;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    @Override
    public int compareTo(Survey another) {
        // Integer.compareTo, not subtraction, keeps the right sign for ids near the int limits.
        // Equal ids compare as 0 even when other fields differ.
        return Integer.valueOf(id).compareTo(another.getId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel format that the private constructor reads back: id as an int,
        // three strings, active as 1 or 0, two date strings, then notified as 1 or 0. A new field
        // has to go in at the same position in both places.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeInt(active ? 1 : 0);
        dest.writeString(startDate);
        dest.writeString(notificationDate);
        dest.writeInt(notified ? 1 : 0);
    }

    public static final Parcelable.Creator<Survey> CREATOR = new Parcelable.Creator<Survey>() {
        @Override
        public Survey createFromParcel(Parcel in) {
            return new Survey(in);
        }

        @Override
        public Survey[] newArray(int size) {
            return new Survey[size];
        }
    };
}
