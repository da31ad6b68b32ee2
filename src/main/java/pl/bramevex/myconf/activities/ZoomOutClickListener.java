package pl.bramevex.myconf.activities;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
    final MapRegionActivity button;

    ZoomOutClickListener(MapRegionActivity button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {

        // Each tap scales by 0.8 around the translation point. One zoom in followed by one zoom
        // out leaves 1.2 × 0.8 = 0.96, not the original size.
        button.matrix.postScale(0.8f, 0.8f, button.translation.x, button.translation.y);
        button.mapImage.setImageMatrix(button.matrix);
    }
}
