/*
 * Immutable stand area that Android can pass between components in a Parcel. writeToParcel writes
 * the stand id, exhibition id, label and region, and the protected constructor, reached through
 * CREATOR, reads them back in that order. The region travels as a nested Parcelable rebuilt with
 * Region's class loader, and a null region, as loadRegion can return, passes through as null.
 */
package pl.bramevex.myconf.venue.model;

import android.os.Parcel;
import android.os.Parcelable;

import pl.bramevex.myconf.shapes.Region;

/**
 * The area of one stand on a venue plan: the stand, its exhibition, the label shown for it and
 * the region of the plan it covers.
 */
public class StandArea implements Parcelable {

    /**
     * The Parcelable contract requires this static field. It lets Android rebuild single StandArea
     * objects and arrays of them, as VenuePlan does with createTypedArrayList.
     */
    public static final Creator<StandArea> CREATOR = new Creator<StandArea>() {
        @Override
        public StandArea createFromParcel(Parcel in) {
            return new StandArea(in);
        }

        @Override
        public StandArea[] newArray(int size) {
            return new StandArea[size];
        }
    };

    private final int standId;
    private final int exhibitionId;
    private final String label;
    private final Region shape;

    public StandArea(int standId, int exhibitionId, String label, Region shape) {
        this.standId = standId;
        this.exhibitionId = exhibitionId;
        this.label = label;
        this.shape = shape;
    }

    protected StandArea(Parcel in) {
        this.standId = in.readInt();
        this.exhibitionId = in.readInt();
        this.label = in.readString();
        this.shape = in.readParcelable(Region.class.getClassLoader());
    }

    public int getStandId() {
        return standId;
    }

    public int getExhibitionId() {
        return exhibitionId;
    }

    public String getLabel() {
        return label;
    }

    public Region getShape() {
        return shape;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor above.
        dest.writeInt(standId);
        dest.writeInt(exhibitionId);
        dest.writeString(label);
        dest.writeParcelable(shape, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }
}
