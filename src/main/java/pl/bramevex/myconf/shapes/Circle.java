/*
 * Models a circle by its center point and integer radius, tests whether a point lies inside it or
 * on its edge, and writes both fields to a Parcel that CircleCreator reads back.
 */
package pl.bramevex.myconf.shapes;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class Circle implements Parcelable {

    public static final Creator<Circle> CREATOR = new CircleCreator();
    private Point center;
    private int radius;

    public boolean contains(Point point) {
        if (center == null || point == null) return false;
        // Compares squared distances, so no square root is taken; for example, center (0,0),
        // radius 5 and point (3,4) give 9+16=25 <= 25, so the point counts as inside.
        return (Math.pow(point.x - center.x,2) + Math.pow(point.y - center.y,2)) <= Math.pow(radius,2);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(center, flags);
        dest.writeInt(radius);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Circle() {
    }

    public Circle(Point center, int radius) {
        this.center = center;
        this.radius = radius;
    }

    public Point getCenter() {
        return center;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: center first, then radius.
     */
    Circle(Parcel in) {
        this.center = in.readParcelable(Point.class.getClassLoader());
        this.radius = in.readInt();
    }

}
