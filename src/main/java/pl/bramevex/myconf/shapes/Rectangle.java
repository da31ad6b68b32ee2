/*
 * Models an axis-aligned rectangle by its top-left and bottom-right corners, tests point
 * containment including the edges, computes a center point, and writes both corners to a Parcel
 * that RectangleCreator reads back.
 */
package pl.bramevex.myconf.shapes;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class Rectangle implements Parcelable {

    public static final Creator<Rectangle> CREATOR = new RectangleCreator();
    private Point topLeft;
    private Point bottomRight;

    public boolean contains(Point point) {
        if (topLeft == null || bottomRight == null || point == null) return false;
        // Assumes topLeft holds the smaller x and y; with the corners the other way round, no
        // point passes both range checks.
        return topLeft.x <= point.x && bottomRight.x >= point.x &&
                topLeft.y <= point.y && bottomRight.y >= point.y;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(topLeft, flags);
        dest.writeParcelable(bottomRight, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Rectangle() {
    }

    public Rectangle(Point topLeft, Point bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    public Point getCenter() {
        if (topLeft == null || bottomRight == null) return null;
        // Integer division truncates, so corners (0,0) and (5,3) give center (2,1).
        return new Point((topLeft.x + bottomRight.x) / 2,
                (topLeft.y + bottomRight.y) / 2);
    }

    Rectangle(Parcel in) {
        topLeft = in.readParcelable(Point.class.getClassLoader());
        bottomRight = in.readParcelable(Point.class.getClassLoader());
    }

}
