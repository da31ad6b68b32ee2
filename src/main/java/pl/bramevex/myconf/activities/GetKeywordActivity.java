/*
 * Asks the user for a keyword of letters and digits, at least six long, and passes it to the
 * KeywordManager singleton with a KeywordCallbackAdapter built on this activity; Back finishes
 * with RESULT_CANCELED.
 */
package pl.bramevex.myconf.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.keyword.KeywordCallback;
import pl.bramevex.myconf.keyword.KeywordManager;

public class GetKeywordActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Created with the field, so one callback serves the whole life of the activity.
     */
    private final KeywordCallback keywordCallback = new KeywordCallbackAdapter(this);
    private TextView keywordLabel;
    private EditText keywordInput;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_keyword_view);

        keywordLabel = (TextView) findViewById(R.id.keyword_label);
        keywordInput = (EditText) findViewById(R.id.keyword_edittext);
        submitButton = (Button) findViewById(R.id.keyword_submit);

        keywordLabel.setText(getString(R.string.priv_info));

        // Rejects a whole insertion if any inserted character is not a letter or digit: returning
        // "" puts nothing in its place, and null keeps it as typed. Example: pasting "ab-12" adds
        // nothing, while "ab12" is kept.
        final InputFilter alphanumFilter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };

        // setFilters replaces any filters already set on the field, such as one from the layout.
        keywordInput.setFilters(new InputFilter[] { alphanumFilter });

        submitButton.setOnClickListener(v -> {
            String keywordStr = keywordInput.getText().toString();
            // Empty input is ignored without a message; one to five characters bring the too-short
            // toast, and six or more are submitted. Example: "abc12" is refused and "abc123" is
            // sent.
            if (keywordStr.isEmpty()) {
                return;
            }
            if (keywordStr.length() < 6) {
                Toast.makeText(
                        getApplicationContext(),
                        R.string.keyword_too_short,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            KeywordManager.getInstance().submitKeyword(getApplicationContext(), keywordStr, keywordCallback);
        });
    }
}
