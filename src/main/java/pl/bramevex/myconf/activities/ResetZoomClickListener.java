package pl.bramevex.myconf.activities;

import android.view.View;

class ResetZoomClickListener implements View.OnClickListener {
    final MapRegionActivity button;

    ResetZoomClickListener(MapRegionActivity button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // setScale drops any earlier scale and translation. If a region point exists, the map is
        // then shifted relative to it. For example, point (100,50), offset (10,10) and translation
        // (200,300) give a shift of (80,230).
        button.matrix.setScale(1f, 1f);
        if (button.firstRegionPoint != null) {
            button.matrix.postTranslate(-button.firstRegionPoint.x - button.pointerOffset.x * 2 + button.translation.x, -button.firstRegionPoint.y - button.pointerOffset.y * 2 + button.translation.y);
        }
        button.mapImage.setImageMatrix(button.matrix);
    }
}
