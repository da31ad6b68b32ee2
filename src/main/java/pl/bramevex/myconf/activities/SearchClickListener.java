/*
 * Search button of the ExhibitionSearchCategories popup. It reads both edit fields, stores the
 * results in the activity's selectedStandName and selectedStandNumber fields, broadcasts them and
 * finishes.
 */
package pl.bramevex.myconf.activities;

import android.content.Intent;
import android.view.View;

/**
 * Sends the stand name and number typed in the popup to the stands list ("search_stand"
 * broadcast) and closes the popup. An empty field is sent as no filter (null).
 */
class SearchClickListener implements View.OnClickListener {
    final ExhibitionSearchCategories categories;

    SearchClickListener(ExhibitionSearchCategories categories) {
        this.categories = categories;
    }

    @Override
    public void onClick(View v) {
        // Trimming comes first, so a field of only spaces also becomes null. For example, "  A12 "
        // is sent as "A12".
        String standName = categories.standNameEdit.getText().toString().trim();
        String standNumber = categories.standNumberEdit.getText().toString().trim();
        categories.selectedStandName = standName.length() > 0 ? standName : null;
        categories.selectedStandNumber = standNumber.length() > 0 ? standNumber : null;

        Intent intent = new Intent();
        intent.setAction("search_stand");
        intent.putExtra("standName", categories.selectedStandName);
        intent.putExtra("standNo", categories.selectedStandNumber);
        categories.sendBroadcast(intent);
        categories.finish();
    }
}
