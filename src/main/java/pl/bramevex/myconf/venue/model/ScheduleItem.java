package pl.bramevex.myconf.venue.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One plan (floor map) of a venue: its name, image key, the location it shows (null when none)
 * and the stand areas drawn on it.
 */
public class ScheduleItem implements Parcelable {

    public static final Creator<ScheduleItem> CREATOR = new Creator<ScheduleItem>() {
        @Override
        public ScheduleItem createFromParcel(Parcel in) {
            return new ScheduleItem(in);
        }

        @Override
        public ScheduleItem[] newArray(int size) {
            return new ScheduleItem[size];
        }
    };

    private final String name;
    private final String image;
    private final Integer locationId;
    private final ArrayList<StandArea> areas;

    public ScheduleItem(String name, String image, Integer locationId, ArrayList<StandArea> areas) {
        this.name = name;
        this.image = image;
        this.locationId = locationId;
        this.areas = areas;
    }

    protected ScheduleItem(Parcel in) {
        this.name = in.readString();
        this.image = in.readString();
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
        dest.writeTypedList(areas);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
