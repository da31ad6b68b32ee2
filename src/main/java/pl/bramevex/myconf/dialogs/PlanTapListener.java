/*
 * Turns a tap on the zoomable plan image into a list of the stands under the finger. The tap
 * fraction is scaled to bitmap pixels. The selected spinner plan supplies the location id and the
 * stand areas. Each area whose shape contains the point adds an entry, and a non-empty list opens
 * the stand-selection dialog.
 */
package pl.bramevex.myconf.dialogs;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;

import java.util.ArrayList;

import pl.bramevex.myconf.venue.model.VenuePlan;
import pl.bramevex.myconf.venue.model.StandArea;

class PlanTapListener implements OnPhotoTapListener
{
    final VenuePlansDialogFragment fragment;

    PlanTapListener(VenuePlansDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPhotoTap(ImageView view, float xVal, float yVal)
    {
        // The cast expects the plan view to hold a bitmap-backed drawable.
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();

        // tap position is relative to the image, scale it to bitmap pixels
        float y = drawable.getBitmap().getHeight() * yVal;
        float x = drawable.getBitmap().getWidth() * xVal;



        // INVALID_POSITION falls back to the first plan, so the location id comes from plan 0 when
        // nothing is selected.
        int floor = (fragment.spinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) ? 0 : fragment.spinner.getSelectedItemPosition();
        Integer placeId = ((VenuePlan) fragment.adapter.getItem(floor)).getLocationId();
        VenuePlan plan = (VenuePlan) fragment.adapter.getItem(fragment.spinner.getSelectedItemPosition());
        if (fragment.plans != null && fragment.plans.size() > 0 && placeId != null && plan.getAreas() != null)
        {
            // Fractions are cut to whole pixels: a tap at 0.5, 0.25 on a 1000 by 800 bitmap
            // becomes (500, 200).
            Point tappedPoint = new Point((int) x, (int) y);

            ArrayList<String> standIds = new ArrayList<>();
            // The selected plan's areas are scanned once for each plan in the list whose location
            // id equals placeId.
            for (int i = 0; i < fragment.plans.size(); i++)
            {
                Integer locationId = fragment.plans.get(i).getLocationId();
                if (locationId != null && locationId.equals(placeId))
                {
                    ArrayList<StandArea> areas = plan.getAreas();
                    if(areas != null && areas.size() > 0)
                    {
                        for (StandArea area : areas)
                        {
                            if(area.getShape() != null && area.getShape().contains(tappedPoint))
                            {
                                // Entries take the form standId,exhibitionId;label.
                                standIds.add(area.getStandId() + "," + area.getExhibitionId() + ";" + area.getLabel());
                            }
                        }
                    }

                }
            }
            if(standIds.size() > 0)
            {
                SelectedStandsDialog.newInstance(standIds).show(fragment.getFragmentManager(), "DialogStands");
            }

        }
    }
}
