/*
 * Dialog-styled activity that widens its window to full width, reads the congress key and hands
 * itself to the accept and decline listeners, which read congressKey from it.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import pl.bramevex.icu2019.R;

/**
 * Asks whether app usage statistics of the congress given by the "cName" extra may be sent. The
 * answer is stored by StatsQuestionAcceptListener / StatsQuestionDeclineListener.
 */
public class StatsQuestionDialog extends Activity {

    String congressKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is removed before any content is set, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stats_question_dialog);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        congressKey = getIntent().getStringExtra("cName");
        // Without a key there is no congress to store an answer for, so the dialog closes. The
        // return keeps the buttons from being wired, so the listeners never see a null
        // congressKey.
        if (congressKey == null) {
            finish();
            return;
        }

        Button acceptButton = (Button) findViewById(R.id.stats_question_accept_button);
        acceptButton.setOnClickListener(new StatsQuestionAcceptListener(this));
        Button declineButton = (Button) findViewById(R.id.stats_question_decline_button);
        declineButton.setOnClickListener(new StatsQuestionDeclineListener(this));
    }
}
