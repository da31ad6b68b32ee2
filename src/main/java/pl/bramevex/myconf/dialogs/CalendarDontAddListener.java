/*
 * Handles the don't-add button of AddToCalendarDialog. When the reminder box is ticked, it stores
 * the string resource two through Preferences.saveMyAgendaKey. It then asks the calling fragment
 * to dismiss its dialog, if that fragment is an EventDescriptionFragment or a
 * SessionDescriptionFragment.
 */
package pl.bramevex.myconf.dialogs;

import android.view.View;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.activities.Preferences;
import pl.bramevex.myconf.agenda.SessionDescriptionFragment;
import pl.bramevex.myconf.agenda.EventDescriptionFragment;

class CalendarDontAddListener implements View.OnClickListener {
    final AddToCalendarDialog dialog;

    CalendarDontAddListener(AddToCalendarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The choice is saved before the caller is called, so a throwing dismissDialog cannot stop
        // it being stored.
        if (dialog.reminderCheckBox.isChecked()) {
            Preferences.saveMyAgendaKey(dialog.getActivity(), dialog.getString(R.string.two));
        }
        // Exceptions are printed and swallowed; callers of other types get no call.
        try {
            if (dialog.callerFragment instanceof EventDescriptionFragment) {
                ((EventDescriptionFragment) dialog.callerFragment).dismissDialog();
            } else if (dialog.callerFragment instanceof SessionDescriptionFragment) {
                ((SessionDescriptionFragment) dialog.callerFragment).dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
