/*
 * Opens a StandDescriptionFragment for the tapped stand after parsing its stand and exhibition ids
 * from the entry string, and shows a toast when the entry can't be parsed.
 */
package pl.bramevex.myconf.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import pl.bramevex.icu2019.R;

class StandItemClickListener implements AdapterView.OnItemClickListener {
    final SelectedStandsDialog owner;

    StandItemClickListener(SelectedStandsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // Each entry has the form "standId,exhibitionId;label", e.g. "12,345;Hall A" gives
            // standId 12 and exhibitionId 345.
            String selectedStand = owner.stands.get(position);
            // A missing ',' makes indexOf return -1 and substring throw, and non-digits make
            // parseInt throw; both end in the toast below.
            int standId = Integer.parseInt(selectedStand.substring(0, selectedStand.indexOf(",")));
            // The exhibition id runs up to the first ';', so an entry with no ';' also fails here
            // and shows the toast.
            int exhibitionId = Integer.parseInt(selectedStand.substring(selectedStand.indexOf(",") + 1,
                    selectedStand.indexOf(";")));
            StandDescriptionFragment dialog = StandDescriptionFragment.newInstance(
                    standId, exhibitionId);
            // Uses this dialog's fragment manager with the tag DialogStandDescription.
            dialog.show(owner.getFragmentManager(), "DialogStandDescription");
        } catch (Exception e) {
            Toast.makeText(owner.getActivity(), R.string.there_is_no_more_information, Toast.LENGTH_SHORT).show();
        }
    }
}
