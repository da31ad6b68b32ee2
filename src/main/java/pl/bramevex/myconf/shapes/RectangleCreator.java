/*
 * Parcelable creator for Rectangle that rebuilds one through Rectangle's package-private Parcel
 * constructor and allocates Rectangle arrays for the framework.
 */
package pl.bramevex.myconf.shapes;

import android.os.Parcel;
import android.os.Parcelable;

final class RectangleCreator implements Parcelable.Creator<Rectangle> {
    @Override
    public Rectangle createFromParcel(Parcel in) {
        return new Rectangle(in);
    }

    @Override
    public Rectangle[] newArray(int size) {
        return new Rectangle[size];
    }
}
