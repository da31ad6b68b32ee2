/*
 * Placeholder detail pane showing an optional message and an optional icon over an empty layout.
 * newInstance stores both in the arguments bundle, onCreate reads them back into fields, and
 * onCreateView applies them to the inflated views; the other lifecycle overrides only log.
 */
package pl.bramevex.myconf.agenda;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.ViewUtils;
import pl.bramevex.myconf.common.ui.RobotoTextView;

public class DefaultDetailsFragment extends Fragment {
    private String displayedText;
    private int iconId;

    /**
     * Null text and an id of zero or less are left out of the bundle, so onCreate finds no key and
     * the view keeps its layout defaults.
     */
    public static DefaultDetailsFragment newInstance(String displayedText, int id) {
        DefaultDetailsFragment dd = new DefaultDetailsFragment();
        Bundle args = new Bundle();
        if (displayedText != null) {
            args.putString("displayedText", displayedText);
        }
        if (id > 0) {
            args.putInt("iconId", id);
        }
        dd.setArguments(args);
        return dd;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug("DefaultDetailsFragment", "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("DefaultDetailsFragment", "onCreate");
        Bundle args = getArguments();
        // The containsKey checks mean missing keys leave the fields at null and 0, which
        // onCreateView treats as nothing to show.
        if (args != null && !args.isEmpty()) {
            if (args.containsKey("displayedText")) {
                displayedText = args.getString("displayedText");
            }
            if (args.containsKey("iconId")) {
                iconId = args.getInt("iconId");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug("DefaultDetailsFragment", "onCreateView");
        View view = inflater.inflate(R.layout.empty_fragment, container, false);
        // Inflated view is animated as a whole, so the text and icon appear together.
        ViewUtils.applyAnimation(view, 2, 50);
        TextView textView =
                (RobotoTextView) view.findViewById(R.id.empty_fragment_textview);
        final ImageView imageView =
                (ImageView) view.findViewById(R.id.empty_fragment_image);
        if (displayedText != null) {
            textView.setText(displayedText);
        }
        // The icon is made visible only when an id was passed; otherwise the image view keeps the
        // visibility the layout gives it.
        if (iconId > 0) {
            imageView.setImageDrawable(getResources().getDrawable(iconId));
            imageView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onDetach() {
        Logger.debug("DefaultDetailsFragment", "onDetach");
        super.onDetach();
    }
}
