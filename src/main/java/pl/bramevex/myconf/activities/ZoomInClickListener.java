package pl.bramevex.myconf.activities;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
    final MapRegionActivity button;

    ZoomInClickListener(MapRegionActivity button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {

        // Each tap scales by 1.2 around the translation point, so two taps give 1.44.
        button.matrix.postScale(1.2f, 1.2f, button.translation.x, button.translation.y);
        button.mapImage.setImageMatrix(button.matrix);
    }
}
