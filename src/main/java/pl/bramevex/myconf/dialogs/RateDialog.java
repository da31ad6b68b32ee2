/*
 * Lets the user give a star rating and a comment of up to 300 characters. newInstance stores id,
 * type and congressId as arguments; onCreate reads them, onCreateView finds the views, and
 * onViewCreated attaches this package's listeners, which read and write the package-private
 * fields. RateSubmitListener starts a RatingSender with the handler, and DialogHandler passes the
 * reply to the parent fragment.
 */
package pl.bramevex.myconf.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import pl.bramevex.icu2019.R;

public class RateDialog extends DialogFragment {

    public interface RateDialogListener {
        void onRated(DialogFragment dialog);
    }

    private Button cancelButton;
    Button rateButton;
    RatingBar ratingBar;
    EditText commentField;
    TextView lengthCounter;
    int id;
    int congressId;
    String type;

    /**
     * RateSubmitListener sets this before starting a send and ignores clicks while it is true.
     */
    public boolean submitting = false;

    /**
     * Gives DialogHandler a typed reference to this dialog to pass to onRated.
     */
    final RateDialog asDialog() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.DialogPlatformDependent);

        Bundle args = getArguments();
        // All three keys must be present; if any is missing, none is read and the fields stay 0,
        // null and 0.
        if (args != null && ! args.isEmpty() && args.containsKey("id") && args.containsKey("type") && args.containsKey("congressId")) {
            this.id = args.getInt("id");
            this.type = args.getString("type");
            this.congressId = args.getInt("congressId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rate_dialog, container);
        cancelButton = (Button) view.findViewById(R.id.rate_dialog_cancel_button);
        rateButton = (Button) view.findViewById(R.id.rate_dialog_rate_button);
        ratingBar = (RatingBar) view.findViewById(R.id.rate_dialog_ratingbar);
        commentField = (EditText) view.findViewById(R.id.rate_dialog_comment);
        lengthCounter = (TextView) view.findViewById(R.id.rate_dialog_comment_length);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title and left icon are set here because getDialog returns the dialog by the time
        // the view exists.
        getDialog().setTitle(R.string.rating_dialog_rating_and_comment);
        getDialog().requestWindowFeature(Window.FEATURE_LEFT_ICON);
        getDialog().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_menu_edit);

        // RatingChangeListener enables the rate button only for ratings above 0.
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));

        cancelButton.setOnClickListener(new RateCancelListener(this));

        // CommentTextWatcher updates lengthCounter as the comment changes.
        commentField.addTextChangedListener(new CommentTextWatcher(this));

        rateButton.setOnClickListener(new RateSubmitListener(this));
    }

    /**
     * Created during construction, so it is bound to the constructing thread's looper, and
     * RatingSender's reply is handled on that thread.
     */
    Handler handler = new DialogHandler(this);

    public static RateDialog newInstance(int id, String type, int congressId) {
        RateDialog fragment = new RateDialog();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("congressId", congressId);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

}
