/*
 * Zooms the map image in by 1.2 around the activity's translation point. Each click compounds on
 * the current matrix, so two clicks give scale 1.44.
 */
package pl.bramevex.myconf.activities;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
    final MapRegionActivity activity;

    ZoomInClickListener(MapRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.matrix.postScale(1.2f, 1.2f, activity.translation.x, activity.translation.y);
        activity.mapImage.setImageMatrix(activity.matrix);
    }
}
