/*
 * Rebuilds a RegionKind by indexing values() with the ordinal that RegionKind.writeToParcel
 * stored; an ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
 */
package pl.bramevex.myconf.shapes;

import android.os.Parcel;
import android.os.Parcelable;

final class RegionKindCreator implements Parcelable.Creator<Region.RegionKind> {
    @Override
    public Region.RegionKind createFromParcel(Parcel in) {
        return Region.RegionKind.values()[in.readInt()];
    }

    @Override
    public Region.RegionKind[] newArray(int size) {
        return new Region.RegionKind[size];
    }
}
