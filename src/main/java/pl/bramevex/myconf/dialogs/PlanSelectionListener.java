/*
 * Reacts to the user picking a floor plan in the venue dialog's spinner. It records the new
 * position in the shared fragment, then turns the plan image into a file path. When a path exists,
 * it shows that image in the plan view with a fresh zoom attacher wired to the fragment's tap
 * listener.
 */
package pl.bramevex.myconf.dialogs;

import android.view.View;
import android.widget.AdapterView;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import pl.bramevex.myconf.common.ImageLoader;

class PlanSelectionListener implements AdapterView.OnItemSelectedListener
{
    final VenuePlansDialogFragment fragment;

    PlanSelectionListener(VenuePlansDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Stored before the path check, so the handler and saved state see the new choice even
        // when the image path is null.
        fragment.selectedIndex = position;
        String planPath = ImageLoader.getImagePath(fragment.plans.get(position).getImage(), fragment.getActivity());
        if (planPath != null)
        {
            fragment.planView.setImageDrawable(fragment.loadPlan(planPath));
            // A new attacher is made for each selection; zoom runs from 1x to 5x, with 2.5x as the
            // middle step.
            fragment.attacher = new PhotoViewAttacher(fragment.planView);
            fragment.attacher.setMaximumScale(5.0f);
            fragment.attacher.setMinimumScale(1.0f);
            fragment.attacher.setMediumScale(2.5f);
            fragment.attacher.setOnPhotoTapListener(fragment.photoTapListener);
            fragment.planView.setVisibility(View.VISIBLE);
        }
    }

    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
