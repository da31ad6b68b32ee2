/*
 * Shows a full-width, untitled dialog whose message and button labels come from intent extras. The
 * extras also carry two strings, a broadcast name and a b2match id, kept in package-visible
 * fields. The cancel and download buttons get listeners built with this activity.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import pl.bramevex.icu2019.R;

public class QuestionDialog extends Activity {

    private TextView messageView;
    private Button cancelButton;
    private Button downloadButton;

    private String messageText;
    private String okButtonText;
    private String cancelButtonText;
    /**
     * Package-visible; each stays null when its extra is absent.
     */
    String broadcastIntent = null;
    String b2matchId = null;

    private View.OnClickListener cancelListener = new QuestionCancelListener(this);
    private View.OnClickListener downloadListener = new QuestionDownloadListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow();
        // The Android rule is that requestWindowFeature must be called before setContentView; here
        // it also runs before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_question_dialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // FILL_PARENT stretches the dialog window across the screen width.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);

        messageView = (TextView) findViewById(R.id.question_message);
        cancelButton = (Button) findViewById(R.id.question_cancel_button);
        downloadButton = (Button) findViewById(R.id.question_download_button);

        Bundle extras = getIntent().getExtras();

        // Every extra is optional; any that is missing leaves the layout's default text.
        if (extras != null && !extras.isEmpty()) {
            if (extras.containsKey("message")) {
                messageText = extras.getString("message");
                messageView.setText(messageText);
            }
            if (extras.containsKey("ok_button")) {
                okButtonText = extras.getString("ok_button");
                downloadButton.setText(okButtonText);
            }
            if (extras.containsKey("cancel_button")) {
                cancelButtonText = extras.getString("cancel_button");
                cancelButton.setText(cancelButtonText);
            }
            if (extras.containsKey("broadcast_intent")) {
                broadcastIntent = extras.getString("broadcast_intent");
            }
            if (extras.containsKey("b2match_id")) {
                b2matchId = extras.getString("b2match_id");
            }
        }

        cancelButton.setOnClickListener(cancelListener);
        downloadButton.setOnClickListener(downloadListener);
    }
}
