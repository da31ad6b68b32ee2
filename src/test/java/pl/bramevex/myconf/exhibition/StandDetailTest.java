/*
 * Taps the MedTech row in the stands list and checks what the detail pane shows: texts, the HTML
 * description, the logo and the plan thumbnail. A click on the plan then starts MapRegionActivity,
 * and the test follows the plan's image matrix through zoom in, zoom out, reset and a one-finger
 * drag. After each step assertMatrix reads the matrix and compares its scale and translation
 * within small tolerances.
 */
package pl.bramevex.myconf.exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.ExhibitionSherlockFragmentActivity;
import pl.bramevex.myconf.activities.MapRegionActivity;

/** A tapped stand shows its details and its place on the plan; the plan opens a zoomable, draggable map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class StandDetailTest {

    @Test
    public void standDetailShowsDataAndMapOpensZoomableRegion() {
        ExhibitionSherlockFragmentActivity activity = Exhibition.open();
        // Exhibition.row yields null until the adapter has produced the MedTech row, so the test
        // polls for it first.
        TestSupport.waitFor(() -> activity.findViewById(R.id.standslist) != null
                && Exhibition.row(activity.findViewById(R.id.standslist), R.id.stand_list_name, "MedTech") != null);
        ExpandableListView stands = activity.findViewById(R.id.standslist);
        View row = Exhibition.row(stands, R.id.stand_list_name, "MedTech");
        // The tap goes through the list's item click with the row's position, so the stand is
        // opened by the list's own click handling.
        stands.performItemClick(row, stands.getPositionForView(row), row.getId());
        TestSupport.waitFor(() -> activity.findViewById(R.id.new_stand_description_map) != null
                && activity.findViewById(R.id.new_stand_description_map).getVisibility() == View.VISIBLE);

        assertEquals("Platinum partner: MedTech", text(activity, R.id.new_stand_description_name));
        // The description goes into a WebView through loadDataWithBaseURL, so the shadow's last
        // loaded data is searched for the sentence.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.new_stand_description_description))
                .getLastLoadDataWithBaseURL().data.contains("MedTech presents devices at stand A1."));
        // The additional-info block is one text: the label, then each title and its value on
        // separate lines.
        assertEquals("Additional info:\nProducts\nVentilators, monitors\nNew ICU ventilator presented on day 1\nDemo\nDaily at 13:00",
                text(activity, R.id.new_stand_description_additional_info));
        assertEquals("Marek Dabrowski, Anna Nowak", text(activity, R.id.new_stand_persons_value));
        assertEquals("Marek Dabrowski\nmarek.dabrowski@example.org\n+48 12 111 11 01\nul. Dluga 1, Krakow",
                text(activity, R.id.new_contact_persons_value));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_stand_descripiton_logo).getVisibility());
        assertTrue(((ImageView) activity.findViewById(R.id.new_stand_description_map)).getDrawable() != null);

        activity.findViewById(R.id.new_stand_description_map).performClick();
        MapRegionActivity map = TestSupport.startNext(activity);
        // The stand's place reaches the map as a list of "x,y" strings.
        assertEquals(List.of("35,30"), map.getIntent().getStringArrayListExtra("regions"));
        ImageView plan = map.findViewById(R.id.imageView);
        TestSupport.waitFor(() -> plan.getDrawable() != null);
        // the stand's point (35,30) less twice the pointer tip (6,45) is moved to the screen centre (240,1000)
        assertMatrix(plan, 1f, 193f, 880f);

        ViewGroup zoom = map.findViewById(R.id.zoomControls);
        zoom.getChildAt(1).performClick();
        // Zoom in multiplies the scale by 1.2 about the screen centre (240,1000): x = 240 + 1.2 ×
        // (193 − 240) = 183.6 and y = 1000 + 1.2 × (880 − 1000) = 856.
        assertMatrix(plan, 1.2f, 240f + 1.2f * (193f - 240f), 1000f + 1.2f * (880f - 1000f));
        zoom.getChildAt(0).performClick();
        // Zoom out multiplies the current scale by 0.8, giving 1.2 × 0.8 = 0.96, again about the
        // centre: x = 194.88 and y = 884.8.
        assertMatrix(plan, 0.96f, 240f + 0.96f * (193f - 240f), 1000f + 0.96f * (880f - 1000f));
        map.findViewById(R.id.buttonReset).performClick();
        // Reset returns the matrix to the first centred position, whatever zooming came before.
        assertMatrix(plan, 1f, 193f, 880f);

        // All three events share the same down time, so they form a single gesture.
        long t = SystemClock.uptimeMillis();
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 130, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 150, 130, 0));
        // Dragging from (100,100) to (150,130) moves the translation by (50,30), from (193,880) to
        // (243,910), and leaves the scale at 1.
        assertMatrix(plan, 1f, 243f, 910f);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scale is checked to 0.001 and translation in pixels to 0.01, which absorbs float rounding in
     * the zoom steps.
     */
    private static void assertMatrix(ImageView view, float scale, float x, float y) {
        TestSupport.waitFor(() -> true);
        float[] v = new float[9];
        // The values are read from a copy of the image matrix.
        new Matrix(view.getImageMatrix()).getValues(v);
        assertEquals(scale, v[Matrix.MSCALE_X], 0.001f);
        assertEquals(x, v[Matrix.MTRANS_X], 0.01f);
        assertEquals(y, v[Matrix.MTRANS_Y], 0.01f);
    }
}
