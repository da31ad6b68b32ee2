/*
 * Touch handler that edits the matrix, savedMatrix, startPoint, midPoint, scale, oldSpacing and
 * touchMode fields of MapRegionActivity, then pushes the resulting matrix to mapImage after every
 * event. Each gesture begins by copying the current matrix into savedMatrix. Every move then
 * rebuilds matrix from that snapshot plus the total offset or scale since the gesture began, so
 * rounding does not build up across move events.
 */
package pl.bramevex.myconf.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pans the map with one finger and zooms it with two (pinch around the fingers' midpoint).
 * touchMode: 0 none, 1 drag, 2 zoom. oldSpacing is the finger spacing when the pinch started.
 */
class MapTouchListener implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    final MapRegionActivity activity;

    MapTouchListener(MapRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On the first finger down, the snapshot and the start point are taken, so later
                // moves translate by the whole distance from this point.
                activity.savedMatrix.set(activity.matrix);
                activity.startPoint.set(event.getX(), event.getY());
                activity.touchMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The spacing is stored before the threshold check, so oldSpacing changes even
                // when zoom mode is not entered.
                activity.oldSpacing = activity.spacing(event);
                // Fingers closer than 10 px are too close to tell a pinch from a drag.
                if (activity.oldSpacing > 10f) {
                    activity.savedMatrix.set(activity.matrix);
                    activity.midPoint(activity.midPoint, event);
                    activity.touchMode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture. A finger still down does nothing, because
                // touchMode stays NONE until a new ACTION_DOWN.
                activity.touchMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activity.touchMode == DRAG) {
                    activity.matrix.set(activity.savedMatrix);
                    activity.matrix.postTranslate(event.getX() - activity.startPoint.x,
                            event.getY() - activity.startPoint.y);
                } else if (activity.touchMode == ZOOM && event.getPointerCount() > 1) {
                    float newSpacing = activity.spacing(event);
                    if (newSpacing > 10f) {
                        // The scale is relative to the start of the pinch. For example, fingers
                        // 200 px apart at the start and 300 px apart now give 1.5, applied to
                        // savedMatrix around midPoint.
                        activity.scale = newSpacing / activity.oldSpacing;
                        activity.matrix.set(activity.savedMatrix);
                        activity.matrix.postScale(activity.scale, activity.scale,
                                activity.midPoint.x, activity.midPoint.y);
                    }
                }
                break;
        }
        if (activity.mapImage != null) {
            activity.mapImage.setImageMatrix(activity.matrix);
        }
        // Returning true claims the whole gesture, so the view keeps receiving its move and up
        // events.
        return true;
    }
}
