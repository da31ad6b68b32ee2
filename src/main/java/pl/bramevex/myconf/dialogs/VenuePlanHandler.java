/*
 * Main-thread handler that applies background results to VenuePlansDialogFragment. Message 1
 * follows a fresh load: it shows the plan at selectedIndex with zoom support, builds the spinner
 * adapter and reveals the views. Message 3 follows a restore from saved plans and only rebuilds
 * the spinner. Message 2 maps a tap given in scrolled, scaled view coordinates to plan coordinates
 * and opens the stand dialog for matching areas. All three read and write the fragment's shared
 * fields and rely on the views set up in onCreateView.
 */
package pl.bramevex.myconf.dialogs;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.util.ArrayList;

import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.venue.model.VenuePlan;
import pl.bramevex.myconf.venue.model.StandArea;

class VenuePlanHandler extends Handler
{
    final VenuePlansDialogFragment fragment;

    VenuePlanHandler(VenuePlansDialogFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    public void handleMessage(Message msg)
    {


        switch (msg.what)
        {
            case 1:
            {
                // A null activity means the fragment is detached, so the message is dropped
                // without touching any view.
                FragmentActivity activity = fragment.getActivity();
                if (activity != null)
                {
                    if (fragment.plans != null && fragment.plans.size() > 0)
                    {
                        // selectedIndex may come from saved state even after a fresh load, so it
                        // has to lie within the loaded list.
                        String planPath = ImageLoader.getImagePath(fragment.plans.get(fragment.selectedIndex).getImage(), activity);
                        if (planPath != null)
                        {
                            fragment.planView.setImageDrawable(fragment.loadPlan(planPath));
                            fragment.attacher = new PhotoViewAttacher(fragment.planView);
                            fragment.attacher.setMaximumScale(5.0f);
                            fragment.attacher.setMinimumScale(1.0f);
                            fragment.attacher.setMediumScale(2.5f);
                            fragment.attacher.setOnPhotoTapListener(fragment.photoTapListener);
                            fragment.planView.setVisibility(View.VISIBLE);
                        }
                        // The adapter is created here and in case 3, both times after plans is
                        // known to be non-null, as PlanAdapter needs.
                        fragment.adapter = fragment.new PlanAdapter(activity);
                        fragment.spinner.setAdapter(fragment.adapter);
                        // Restores the highlighted plan before the selection listener is attached.
                        fragment.spinner.setSelection(fragment.selectedIndex, true);
                        fragment.spinner.setOnItemSelectedListener(fragment.itemSelectedListener);
                    }

                    // These views are revealed even when no plans loaded, which leaves an empty
                    // plan view and spinner.
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.planView.setVisibility(View.VISIBLE);
                    fragment.labelView.setVisibility(View.VISIBLE);
                    fragment.spinner.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 2:
            {
                if (fragment.adapter != null)
                {
                    // INVALID_POSITION falls back to the first plan for the location id.
                    int floor = (fragment.spinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) ? 0 : fragment.spinner.getSelectedItemPosition();
                    Integer placeId = ((VenuePlan) fragment.adapter.getItem(floor)).getLocationId();
                    VenuePlan plan = (VenuePlan) fragment.adapter.getItem(fragment.spinner.getSelectedItemPosition());
                    if (fragment.plans != null && fragment.plans.size() > 0 && placeId != null && plan.getAreas() != null)
                    {
                        // The message carries the raw tap in view pixels (x, y), the scroll
                        // offsets (scrlx, scrly) and the zoom factor (scale); a missing key reads
                        // as 0.
                        float xVal = msg.getData().getFloat("x");
                        float yVal = msg.getData().getFloat("y");
                        int xScrl = msg.getData().getInt("scrlx");
                        int yScrl = msg.getData().getInt("scrly");
                        float scaleVal = msg.getData().getFloat("scale");

                        // tap position in the scrolled and scaled view, mapped back to plan coordinates
                        int x = (int) ((xVal + (float) xScrl) / scaleVal);
                        int y = (int) ((yVal + (float) yScrl) / scaleVal);

                        // For example, a tap at 100, 50 with scroll 300, 150 and scale 2 gives
                        // ((100+300)/2, (50+150)/2) = (200, 100).
                        Point tappedPoint = new Point(x, y);



                        Logger.debug("Webview", "X:" + xVal + " Y:" + yVal);
                        Logger.debug("Webview", "XSCRL:" + xScrl + " YSCRL:" + yScrl );
                        Logger.debug("Webview", "int x = (int) ((xVal + (float) xScrl) / scaleVal) ======== " + x );
                        Logger.debug("Webview", "int y = (int) ((yVal + (float) yScrl) / scaleVal) ======== " + y );
                        Logger.debug("Webview", "Tapped point: "+tappedPoint+ " Scale:"+scaleVal);

                        ArrayList<String> standIds = new ArrayList<>();
                        // The selected plan's areas are scanned once for each plan whose location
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
                            // Nothing is shown when no area contains the point.
                            SelectedStandsDialog.newInstance(standIds).show(fragment.getFragmentManager(), "DialogStands");
                        }

                    }
                }
                break;
            }
            case 3:
            {
                FragmentActivity activity = fragment.getActivity();

                if (activity != null)
                {
                    // Unlike case 1, no plan image is set here; the plan view keeps whatever it
                    // already holds.
                    fragment.adapter = fragment.new PlanAdapter(activity);
                    fragment.spinner.setAdapter(fragment.adapter);
                    fragment.spinner.setSelection(fragment.selectedIndex, true);
                    fragment.spinner.setOnItemSelectedListener(fragment.itemSelectedListener);
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.planView.setVisibility(View.VISIBLE);
                    fragment.labelView.setVisibility(View.VISIBLE);
                    fragment.spinner.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
