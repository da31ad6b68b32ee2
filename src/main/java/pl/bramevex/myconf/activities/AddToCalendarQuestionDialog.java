/*
 * Dialog-styled activity that reads an event's title, location and start and end strings from its
 * intent. It wires its two buttons to listeners that receive this activity, so they can read these
 * fields and the remember box from it. The window is widened to full screen width after the layout
 * is set, so the dialog spans the screen instead of wrapping its content.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import pl.bramevex.icu2019.R;

/**
 * Asks whether an event goes into the device calendar. Extras: "title", "location", and
 * "start_date" / "end_date" as "yyyy-MM-dd HH:mm:ss". The remember box stores the answer
 * (Preferences.saveMyAgendaKey); adding returns RESULT_OK, declining RESULT_CANCELED.
 */
public class AddToCalendarQuestionDialog extends Activity {

    CheckBox rememberChoiceBox;
    /**
     * Matches the text form of the start_date and end_date extras. Locale.ENGLISH keeps the
     * pattern independent of the device language.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    String startDate;
    String endDate;
    String title;
    String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is removed before any content is set, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_to_calendar_question_dialog);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        // An extra that is missing leaves its field null, and nothing here checks for that.
        title = getIntent().getStringExtra("title");
        location = getIntent().getStringExtra("location");
        startDate = getIntent().getStringExtra("start_date");
        endDate = getIntent().getStringExtra("end_date");

        rememberChoiceBox = (CheckBox) findViewById(R.id.calendar_checkbox);
        Button addButton = (Button) findViewById(R.id.calendar_add_button);
        addButton.setOnClickListener(new AddToCalendarClickListener(this));
        Button dontAddButton = (Button) findViewById(R.id.calendar_dont_add_button);
        dontAddButton.setOnClickListener(new CalendarDialogCancelListener(this));
    }
}
