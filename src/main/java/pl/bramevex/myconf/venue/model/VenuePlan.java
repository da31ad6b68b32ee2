/*
 * Immutable plan that can be passed between Android components in a Parcel together with all its
 * stand areas. The parcel layout is name, then image, then a presence byte, then the location id
 * only when that byte is 1, then the areas as a typed list. The constructor reads the areas back
 * with StandArea.CREATOR, so the order of both methods must stay in step.
 */
package pl.bramevex.myconf.venue.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One plan (floor map) of a venue: its name, image key, the location it shows (null when none)
 * and the stand areas drawn on it.
 */
public class VenuePlan implements Parcelable {

    public static final Creator<VenuePlan> CREATOR = new Creator<VenuePlan>() {
        @Override
        public VenuePlan createFromParcel(Parcel in) {
            return new VenuePlan(in);
        }

        @Override
        public VenuePlan[] newArray(int size) {
            return new VenuePlan[size];
        }
    };

    private final String name;
    private final String image;
    /**
     * This is Integer rather than int, so a plan without a location keeps null, as VenueDataReader
     * sets it from a null location_id.
     */
    private final Integer locationId;
    private final ArrayList<StandArea> areas;

    public VenuePlan(String name, String image, Integer locationId, ArrayList<StandArea> areas) {
        this.name = name;
        this.image = image;
        this.locationId = locationId;
        // The list is stored as given, so later changes the caller makes to it show in the plan.
        this.areas = areas;
    }

    protected VenuePlan(Parcel in) {
        this.name = in.readString();
        this.image = in.readString();
        // For example, a null location is written as the byte 0 and nothing more. Reading 0 skips
        // readInt, so the next read is the areas list; reading the int unconditionally would shift
        // every later field.
        this.locationId = in.readByte() != 0 ? in.readInt() : null;
        this.areas = in.createTypedArrayList(StandArea.CREATOR);
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public ArrayList<StandArea> getAreas() {
        return areas;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor above; a null location id is flagged by 0.
        dest.writeString(name);
        dest.writeString(image);
        dest.writeByte((byte) (locationId != null ? 1 : 0));
        if (locationId != null) {
            dest.writeInt(locationId);
        }
        // writeTypedList writes each StandArea through its own writeToParcel, which pairs with
        // createTypedArrayList in the constructor.
        dest.writeTypedList(areas);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
