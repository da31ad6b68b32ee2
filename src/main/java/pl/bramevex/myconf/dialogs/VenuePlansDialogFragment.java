/*
 * Dialog that shows venue floor plans with a floor spinner and a zoomable plan image, and is kept
 * across configuration changes. In onActivityCreated it either reuses plans from saved state and
 * posts message 3, or starts VenuePlanLoader on a thread, which later posts message 1. The
 * handler, the selection listener and the tap listener each hold this fragment. They share its
 * plans, selectedIndex, adapter, attacher and view fields, so those fields are package-visible
 * rather than private.
 */
package pl.bramevex.myconf.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressDialog;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.venue.model.VenuePlan;

public class VenuePlansDialogFragment extends CongressDialog
{
    TextView labelView;
    Spinner spinner;
    ImageView planView;
    /**
     * Index into plans of the plan shown; saved under venueMapId.
     */
    int selectedIndex;
    /**
     * Stays 0 when the arguments carry no venueinfoId, which newInstance leaves out for ids that
     * are not positive.
     */
    int venueInfoId;
    ProgressBar progressBar;
    ArrayList<VenuePlan> plans;
    PlanAdapter adapter;
    PhotoViewAttacher attacher;
    /**
     * Message codes handled by VenuePlanHandler; the tap code 2 has no constant here.
     */
    private final int messageLoaded = 1;
    private final int messageReady = 3;
    private Runnable loader = new VenuePlanLoader(this);
    AdapterView.OnItemSelectedListener itemSelectedListener = new PlanSelectionListener(this);
    OnPhotoTapListener photoTapListener = new PlanTapListener(this);
    Handler handler = new VenuePlanHandler(this);

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && !args.isEmpty() && args.containsKey("venueinfoId"))
        {
            venueInfoId = args.getInt("venueinfoId");
        }
        // Saved plans let the dialog skip the database read after it is recreated.
        if(savedInstanceState != null)
        {
            if(savedInstanceState.containsKey("maps"))
            {
                plans = savedInstanceState.getParcelableArrayList("maps");
            }
            if(savedInstanceState.containsKey("venueMapId"))
            {
                selectedIndex = savedInstanceState.getInt("venueMapId");
            }
        }
            // A reload runs whenever no plans were restored, including the first time the dialog
            // is shown.
            if (savedInstanceState != null && plans != null)
            {
                Message message = handler.obtainMessage();
                message.what = messageReady;
                handler.sendMessage(message);
            } else
            {
                new Thread(loader).start();
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.venue_plans_gallery, container);
        planView = (ImageView) view.findViewById(R.id.venue_plans_wv);
        labelView = (TextView) view.findViewById(R.id.venue_plans_gallery_label);
        spinner = (Spinner) view.findViewById(R.id.venue_plans_gallery);
        progressBar = (ProgressBar) view.findViewById(R.id.venu_plans_progress_large);
        return view;
    }

    public void onDismiss(DialogInterface dialog)
    {
        // pendingRefresh is cleared only when the dialog is no longer showing; the cast needs a
        // MainDrawerActivity host.
        if(getDialog() != null && !getDialog().isShowing())
        {
            MainDrawerActivity parent = (MainDrawerActivity) getActivity();
            parent.pendingRefresh = false;
        }

        super.onDismiss(dialog);
    }

    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved along with the selection and the loaded plans, so a recreated dialog can restore
        // them without reading the database again.
        outState.putBoolean("isDialogOpened",getDialog().isShowing());
        outState.putInt("venueMapId",selectedIndex);
        outState.putParcelableArrayList("maps",plans);
    }

    public static VenuePlansDialogFragment newInstance(int venueInfoId)
    {
        VenuePlansDialogFragment fragment = new VenuePlansDialogFragment();
        // Retaining the instance keeps plans, the handler and the listeners across configuration
        // changes.
        fragment.setRetainInstance(true);
        Bundle bundle = new Bundle();
        // An id that is not positive leaves the bundle empty.
        if (venueInfoId > 0)
        {
            bundle.putInt("venueinfoId", venueInfoId);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Spinner adapter over the plan list. Callers must only create it once plans is non-null.
     */
    public class PlanAdapter extends BaseAdapter
    {
        private Context context;
        private LayoutInflater inflater;

        public PlanAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        public int getCount()
        {
            return plans.size();
        }

        public Object getItem(int position)
        {
            return plans.get(position);
        }

        public long getItemId(int position)
        {
            // The position doubles as the item id.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            if (view == null)
            {
                // Rows are inflated once and reused through convertView; BaseAdapter also uses
                // this view for dropdown rows.
                view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
            }
            VenuePlan plan = plans.get(position);
            TextView text = (TextView) view.findViewById(android.R.id.text1);
            text.setText(plan.getName());
            return view;
        }
    }

    /**
     * Returns a drawable decoded from the file at path, or the unknown placeholder when decoding
     * returns null or throws.
     */
    public Drawable loadPlan(String path)
    {
        try
        {
            Drawable drawable = Drawable.createFromPath(path);
            if (drawable != null)
            {
                return drawable;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return getResources().getDrawable(R.drawable.unknown);
    }
}
