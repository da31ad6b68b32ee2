/*
 * Parcelable creator for Circle that rebuilds one through Circle's package-private Parcel
 * constructor and allocates Circle arrays.
 */
package pl.bramevex.myconf.shapes;

import android.os.Parcel;
import android.os.Parcelable;

final class CircleCreator implements Parcelable.Creator<Circle> {
    @Override
    public Circle createFromParcel(Parcel in) {
        return new Circle(in);
    }

    @Override
    public Circle[] newArray(int size) {
        return new Circle[size];
    }
}
