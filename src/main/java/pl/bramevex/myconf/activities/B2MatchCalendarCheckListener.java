/*
 * Ties the sync checkbox to the calendar spinner of the B2Match dialog. Each check change sets the
 * spinner's enabled state to the new checked value, so unchecking greys out the calendar choice.
 */
package pl.bramevex.myconf.activities;

import android.widget.CompoundButton;

/**
 * The calendar to sync into can be picked only while calendar sync is checked.
 */
class B2MatchCalendarCheckListener implements CompoundButton.OnCheckedChangeListener {
    final B2MatchAccountDialog b2MatchDialog;

    B2MatchCalendarCheckListener(B2MatchAccountDialog b2MatchDialog) {
        this.b2MatchDialog = b2MatchDialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.b2MatchDialog.calendarSpinner.setEnabled(isChecked);
    }
}
