/*
 * Handles the add button of AddToCalendarDialog. When the reminder box is ticked, it stores the
 * string resource one through Preferences.saveMyAgendaKey. It then asks the calling fragment to
 * update its event dates, if that fragment is an EventDescriptionFragment or a
 * SessionDescriptionFragment.
 */
package pl.bramevex.myconf.dialogs;

import android.view.View;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.activities.Preferences;
import pl.bramevex.myconf.agenda.SessionDescriptionFragment;
import pl.bramevex.myconf.agenda.EventDescriptionFragment;

class CalendarAddListener implements View.OnClickListener {
    final AddToCalendarDialog dialog;

    CalendarAddListener(AddToCalendarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The preference is written before the caller is touched, so it is kept even when the
        // update call throws.
        if (dialog.reminderCheckBox.isChecked()) {
            Preferences.saveMyAgendaKey(dialog.getActivity(), dialog.getString(R.string.one));
        }
        // Exceptions from the caller are printed and swallowed; a caller of any other type is left
        // alone.
        try {
            if (dialog.callerFragment instanceof EventDescriptionFragment) {
                ((EventDescriptionFragment) dialog.callerFragment).updateEventDates();
            } else if (dialog.callerFragment instanceof SessionDescriptionFragment) {
                ((SessionDescriptionFragment) dialog.callerFragment).updateEventDates();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
