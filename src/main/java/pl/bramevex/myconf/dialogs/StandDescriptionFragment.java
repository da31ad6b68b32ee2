/*
 * Dialog that shows the details of one exhibition stand. Its arguments carry the stand and
 * exhibition ids. On view creation it looks up every view, hides the vote button and starts the
 * vote-status loader on a new thread. The view fields stay package-visible because
 * StandDescriptionHandler fills them from the stand field when it receives message 1 on the main
 * thread.
 */
package pl.bramevex.myconf.dialogs;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressDialog;
import pl.bramevex.myconf.exhibition.model.StandInfo;

public class StandDescriptionFragment extends CongressDialog
{
    /**
     * Three vote states; the voteState field starts at NON_VOTED.
     */
    public enum VoteState
    {
        VOTED_THIS,
        VOTED_OTHER,
        NON_VOTED
    }
    ImageView logoView;
    TextView nameView;
    TextView descriptionView;
    TextView additionalInfoView;
    TextView personsLabelView;
    TextView contactLabelView;
    TextView personsValueView;
    TextView contactValueView;
    /**
     * Stays 0 when the arguments lack stand_id.
     */
    int standId;
    /**
     * Null unless exhibition_id was passed; newInstance stores the ids only when both are
     * positive.
     */
    Integer exhibitionId = null;
    ScrollView scrollView;
    ProgressBar progressBar;
    /**
     * Stand details read by the handler; when null, the handler only swaps the progress bar for
     * the scroll view.
     */
    StandInfo stand;
    RelativeLayout nameContainer;
    private Button voteButton;
    VoteState voteState = VoteState.NON_VOTED;
    boolean votable = false;
    ArrayList<Point> points = null;
    private final int themeStyle = 1;
    private Runnable loader = new VoteStatusLoader(this);

    Handler handler = new StandDescriptionHandler(this);

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_CustomDialog);
        Bundle args = getArguments();
        // newInstance sets a bundle that is empty when either id was not positive, which leaves
        // standId at 0 and exhibitionId null.
        if(args != null && !args.isEmpty())
        {
            if(args.containsKey("stand_id"))
            {
                standId = args.getInt("stand_id");
            }
            if(args.containsKey("exhibition_id"))
            {
                exhibitionId = args.getInt("exhibition_id");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.new_stand_dialog_description_view, container, false);
        logoView = (ImageView) view.findViewById(R.id.new_stand_descripiton_logo);
        nameContainer = (RelativeLayout) view.findViewById(R.id.new_stand_description_name_cont);
        voteButton = (Button) view.findViewById(R.id.new_stand_description_vote);
        voteButton.setVisibility(View.GONE);
        nameView = (TextView) view.findViewById(R.id.new_stand_description_name);
        descriptionView = (TextView) view.findViewById(R.id.new_stand_description_description);
        additionalInfoView = (TextView) view.findViewById(R.id.new_stand_description_additional_info);
        personsValueView = (TextView) view.findViewById(R.id.new_stand_persons_value);
        personsLabelView = (TextView) view.findViewById(R.id.new_stand_persons_label);
        contactLabelView = (TextView) view.findViewById(R.id.new_contact_persons_label);
        contactValueView = (TextView) view.findViewById(R.id.new_contact_persons_value);
        scrollView = (ScrollView) view.findViewById(R.id.stand_description_scrollview);
        progressBar = (ProgressBar) view.findViewById(R.id.stand_description_progress_large);
        // Started only after every view field is assigned, so anything it triggers finds the views
        // in place; a new thread starts each time the view is created.
        new Thread(loader).start();

        return view;
    }

    /**
     * True for null, empty or whitespace-only text such as three spaces.
     */
    static boolean isBlank(String string)
    {
        return (string == null || string.trim().equals(""));
    }

    public static StandDescriptionFragment newInstance(int standId, int exhibitionId)
    {
        StandDescriptionFragment fragment = new StandDescriptionFragment();
        Bundle bundle = new Bundle();


        // Ids are stored only as a pair: with standId 5 and exhibitionId 0 the bundle stays empty.
        if(standId > 0 && exhibitionId > 0)
        {
            bundle.putInt("stand_id", standId);
            bundle.putInt("exhibition_id", exhibitionId);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

}
