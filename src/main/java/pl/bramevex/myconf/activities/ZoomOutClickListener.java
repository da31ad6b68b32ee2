/*
 * Zooms the map out by 0.8 around the translation point. One zoom-in followed by one zoom-out
 * leaves scale 0.96, not 1.
 */
package pl.bramevex.myconf.activities;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
    final MapRegionActivity activity;

    ZoomOutClickListener(MapRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.matrix.postScale(0.8f, 0.8f, activity.translation.x, activity.translation.y);
        activity.mapImage.setImageMatrix(activity.matrix);
    }
}
