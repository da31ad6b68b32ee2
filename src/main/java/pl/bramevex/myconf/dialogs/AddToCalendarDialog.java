package pl.bramevex.myconf.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import pl.bramevex.icu2019.R;

/**
 * Dialog that asks user if he wants to add event to Android Calendar
 */
public class AddToCalendarDialog extends DialogFragment {

    CheckBox reminderCheckBox;
    private Button dontAddButton;
    private Button addButton;

    /**
     * Also kept as the target fragment, so a dialog the framework recreates gets it back in
     * onCreate.
     */
    Fragment callerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callerFragment = getTargetFragment();

        // Removes the title bar and applies the custom dialog theme.
        setStyle(STYLE_NO_TITLE, R.style.Theme_CustomDialog);
    }

    /**
     * Field initialisers run before onCreateView, so both listeners exist when the buttons are
     * wired; they read callerFragment only at click time.
     */
    private View.OnClickListener dontAddListener = new CalendarDontAddListener(this);

    private View.OnClickListener addListener = new CalendarAddListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_to_calendar_question_dialog, container, false);
        reminderCheckBox = (CheckBox) view.findViewById(R.id.calendar_checkbox);
        dontAddButton = (Button) view.findViewById(R.id.calendar_dont_add_button);
        dontAddButton.setOnClickListener(dontAddListener);
        addButton = (Button) view.findViewById(R.id.calendar_add_button);
        addButton.setOnClickListener(addListener);
        return view;
    }

    /**
     *
     * @param callerFragment fragment creating AddToCalendarDialog. If it is an EventDescriptionFragment or an
     *                       SessionDescriptionFragment, it is notified when user accepts/cancels the process.
     * @return AddToCalendarDialog object
     */
    public static AddToCalendarDialog newInstance(Fragment callerFragment) {
        AddToCalendarDialog dialog = new AddToCalendarDialog();
        dialog.callerFragment = callerFragment;
        dialog.setTargetFragment(callerFragment, 0);
        return dialog;
    }

}
