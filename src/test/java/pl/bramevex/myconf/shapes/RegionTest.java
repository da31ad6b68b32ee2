/*
 * Round-trips a Region through a Parcel and checks that hit testing on the copy uses only the
 * shapes of the region's kind.
 */
package pl.bramevex.myconf.shapes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RegionTest {

    /** A stand area survives the parcel that carries it to the plan, and its kind decides which shapes are hit. */
    @Test
    public void parcelledRegionHitsOnlyShapesOfItsKind() {
        Region region = new Region();
        region.setKind(Region.RegionKind.CIRCLE);
        region.setCircles(new ArrayList<>(Arrays.asList(new Circle(new Point(0, 0), 5))));
        region.setRectangles(new ArrayList<>(Arrays.asList(new Rectangle(new Point(100, 100), new Point(200, 150)))));

        Parcel parcel = Parcel.obtain();
        region.writeToParcel(parcel, 0);
        // The read position is rewound to the start, or createFromParcel would begin reading after
        // the written data.
        parcel.setDataPosition(0);
        Region copy = Region.CREATOR.createFromParcel(parcel);

        // With the circle at the origin and radius 5, (3,4) lies exactly 5 away and counts as
        // inside, while (4,4) is about 5.66 away and misses.
        assertTrue(copy.contains(new Point(3, 4)));
        assertFalse(copy.contains(new Point(4, 4)));
        // (150,120) lies inside the rectangle, but the kind is CIRCLE, so the rectangle is not
        // tested.
        assertFalse(copy.contains(new Point(150, 120)));
    }
}
