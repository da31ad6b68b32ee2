/*
 * Groups either circles or rectangles under a RegionKind and reports whether a point falls inside
 * any shape of that kind. The contains method checks only the list that matches kind and ignores
 * the other list. The kind and both lists go into a Parcel in a fixed order, and the protected
 * constructor, which RegionCreator calls, reads them back in that same order.
 */
package pl.bramevex.myconf.shapes;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Region implements Parcelable {

    public enum RegionKind implements Parcelable {
        RECTANGLE, CIRCLE;

        public static final Creator<RegionKind> CREATOR = new RegionKindCreator();

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Stored as the ordinal, so reordering the constants changes what parcels written
            // earlier decode to.
            dest.writeInt(RegionKind.this.ordinal());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static final Creator<Region> CREATOR = new RegionCreator();
    private RegionKind kind;
    private ArrayList<Circle> circles;
    private ArrayList<Rectangle> rectangles;

    public Region() {
    }

    public boolean contains(Point point) {
        // kind must be set before this is called, because switching on a null enum throws
        // NullPointerException; the list that matches kind must also be non-null to be iterated.
        switch (kind) {
            case CIRCLE:
                for (Circle circle : circles) {
                    if (circle.contains(point)) {
                        return true;
                    }
                }
                break;
            case RECTANGLE:
                for (Rectangle rectangle : rectangles) {
                    if (rectangle.contains(point)) {
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    public ArrayList<Rectangle> getRectangles() {
        return rectangles;
    }

    public RegionKind getKind() {
        return kind;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(kind, flags);
        dest.writeTypedList(circles);
        dest.writeTypedList(rectangles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Region(Parcel in) {
        // Reads in the same order writeToParcel wrote: kind, then circles, then rectangles.
        this.kind = in.readParcelable(RegionKind.class.getClassLoader());
        this.circles = in.createTypedArrayList(Circle.CREATOR);
        this.rectangles = in.createTypedArrayList(Rectangle.CREATOR);
    }

    public void setRectangles(ArrayList<Rectangle> rectangles) {
        this.rectangles = rectangles;
    }

    public void setKind(RegionKind kind) {
        this.kind = kind;
    }

    public ArrayList<Circle> getCircles() {
        return circles;
    }

    public void setCircles(ArrayList<Circle> circles) {
        this.circles = circles;
    }
}
