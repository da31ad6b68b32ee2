/*
 * Resets the map zoom. setScale replaces the whole matrix with scale 1, dropping any pan. It then
 * shifts by the translation minus the first region point and twice the pointer offset.
 */
package pl.bramevex.myconf.activities;

import android.view.View;

class ResetZoomClickListener implements View.OnClickListener {
    final MapRegionActivity activity;

    ResetZoomClickListener(MapRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.matrix.setScale(1f, 1f);
        if (activity.firstRegionPoint != null) {
            activity.matrix.postTranslate(-activity.firstRegionPoint.x - activity.pointerOffset.x * 2 + activity.translation.x, -activity.firstRegionPoint.y - activity.pointerOffset.y * 2 + activity.translation.y);
        }
        activity.mapImage.setImageMatrix(activity.matrix);
    }
}
