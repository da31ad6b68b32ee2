/*
 * Opens the full map for a stand when its map image is tapped. Maps with a null or empty path are
 * ignored. Each hotspot becomes an "x,y" string, and MapRegionActivity starts with those regions
 * and the map path. Any exception raised while building or starting the intent is logged, not
 * thrown.
 */
package pl.bramevex.myconf.agenda;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import pl.bramevex.myconf.activities.MapRegionActivity;
import pl.bramevex.myconf.common.Logger;

class MapOpenClickListener implements View.OnClickListener {
    final StandHandler standHandler;

    MapOpenClickListener(StandHandler standHandler) {
        this.standHandler = standHandler;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.standHandler.fragment.mapData.getMapPath() == null || this.standHandler.fragment.mapData.getMapPath().length() <= 0) {
            return;
        }
        try {
            Intent intent = new Intent(this.standHandler.fragment.getActivity(), MapRegionActivity.class);
            // With no hotspot list, no activity is started and the tap has no effect.
            if (this.standHandler.fragment.hotspots != null) {
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < this.standHandler.fragment.hotspots.size(); i++) {
                    // A hotspot at x 120 and y 45 becomes the string "120,45".
                    arrayList.add(this.standHandler.fragment.hotspots.get(i).x + "," + this.standHandler.fragment.hotspots.get(i).y);
                }
                intent.putStringArrayListExtra("regions", arrayList);
                intent.putExtra("map_path", this.standHandler.fragment.mapData.getMapPath());
                // SINGLE_TOP reuses a map activity already on top of the stack instead of stacking
                // another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.standHandler.fragment.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.log("StandDescriptionView", e.getMessage());
        }
    }
}
