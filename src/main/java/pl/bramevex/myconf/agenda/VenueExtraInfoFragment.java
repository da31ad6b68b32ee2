/*
 * Shows a list of HotelInfo entries for one venue info type. newInstance puts the type id and
 * description into the arguments, and onCreate reads them back. onCreateView inflates the list and
 * progress bar, then starts a thread running LoadDataRunnable. The inner adapter reads rows from
 * items, and getCount reports none until items is set. Each row shows a title, an HTML
 * description, and optional link and map buttons whose tags carry URLs for their click listeners.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressFragment2;
import pl.bramevex.myconf.common.ViewUtils;
import pl.bramevex.myconf.venue.data.HotelInfo;

public class VenueExtraInfoFragment extends CongressFragment2 {
    ExtraInfoAdapter adapter;
    /**
     * Null until set, and while null the adapter reports zero rows.
     */
    ArrayList<HotelInfo> items;
    ListView listView;
    ProgressBar progressBar;
    private final int loaderId = 1;
    /**
     * The handler and the loader are both built with this fragment when it is constructed, so both
     * exist before onCreateView starts the thread.
     */
    Handler handler = new ListLoadedHandler(this);
    private Runnable loader = new LoadDataRunnable(this);
    private String description;
    /**
     * Stays 0 when the arguments carry no infotype_id.
     */
    int infoTypeId;

    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The adapter is created here, before onCreateView starts loading, with the activity as
        // its context.
        this.adapter = new ExtraInfoAdapter(getActivity());
        Bundle args = getArguments();
        // Each key is read only if present, so a missing description leaves description null and a
        // missing id leaves infoTypeId at 0.
        if (args != null && !args.isEmpty()) {
            if (args.containsKey("infotype_description")) {
                this.description = args.getString("infotype_description");
            }
            if (args.containsKey("infotype_id")) {
                this.infoTypeId = args.getInt("infotype_id");
            }
        }
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.venue_other_particular_view, container, false);
        this.listView = (ListView) view.findViewById(R.id.venueotherparticularlist);
        this.progressBar = (ProgressBar) view.findViewById(R.id.venue_other_particular_progress_large);
        ViewUtils.applyAnimation(this.listView, 1, 100);
        ViewUtils.applyAnimation(this.progressBar, 2, 50);
        // A new thread is started each time the view is created, so recreating the view runs the
        // loader again.
        Thread t = new Thread(this.loader);
        t.start();
        return view;
    }

    /**
     * Null arguments are left out of the bundle; for example, newInstance(null, "Parking") stores
     * only infotype_description, and onCreate then keeps infoTypeId at 0.
     */
    static VenueExtraInfoFragment newInstance(Integer infoTypeId, String description) {
        VenueExtraInfoFragment f = new VenueExtraInfoFragment();
        Bundle args = new Bundle();
        if (infoTypeId != null) {
            args.putInt("infotype_id", infoTypeId);
        }
        if (description != null) {
            args.putString("infotype_description", description);
        }
        f.setArguments(args);
        return f;
    }

    /**
     * An inner class, so it reads items from the enclosing fragment instead of holding its own
     * list; the context passed in supplies the inflater.
     */
    class ExtraInfoAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public ExtraInfoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * MapClickListener uses this to reach the fragment for its activity, strings and
         * startActivity.
         */
        VenueExtraInfoFragment getFragment() {
            return VenueExtraInfoFragment.this;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            if (VenueExtraInfoFragment.this.items != null) {
                return VenueExtraInfoFragment.this.items.size();
            }
            return 0;
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            // Returns the position itself, boxed as an Integer, not the HotelInfo at that
            // position.
            return position;
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ExtraInfoViewHolder holder;
            // Rows are recycled: a new row is inflated and its views looked up once, and the
            // holder is kept as the view's tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.venue_extra_info_other_list_elem, parent, false);
                holder = new ExtraInfoViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.venu_extra_info_name);
                holder.description = (TextView) convertView.findViewById(R.id.venu_extra_info_description);
                holder.linkButton = (ImageView) convertView.findViewById(R.id.venu_extra_info_link);
                holder.mapButton = (ImageView) convertView.findViewById(R.id.venu_extra_info_map);
                convertView.setTag(holder);
            } else {
                holder = (ExtraInfoViewHolder) convertView.getTag();
            }
            // items must be non-null here, since getView is only asked for positions below
            // getCount.
            HotelInfo item = VenueExtraInfoFragment.this.items.get(position);
            String title = item.getName();
            String description = item.getDescription();
            if (title != null) {
                holder.title.setText(title.trim());
            }
            if (description != null) {
                // The description is trimmed and parsed as HTML, so markup in it is shown as
                // styled text.
                holder.description.setText(Html.fromHtml(description.trim()));
            }
            // The link button appears only for a non-empty link. Its tag holds the URL that
            // ExtraInfoLinkClickListener reads.
            if (item.getLink() != null && item.getLink().length() > 0) {
                holder.linkButton.setTag(item.getLink());
                holder.linkButton.setVisibility(View.VISIBLE);
                holder.linkButton.setFocusable(true);
                holder.linkButton.setOnClickListener(new ExtraInfoLinkClickListener(this));
            } else {
                holder.linkButton.setVisibility(View.GONE);
            }
            // Any non-null map URL shows the button, even an empty one, and MapClickListener then
            // does nothing for an empty tag.
            if (item.getMapUrl() != null) {
                holder.mapButton.setTag(item.getMapUrl());
                holder.mapButton.setFocusable(false);
                holder.mapButton.setVisibility(View.VISIBLE);
                holder.mapButton.setOnClickListener(new MapClickListener(this));
            } else {
                holder.mapButton.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds the four views of one row so getView can fill a recycled row without searching its
     * layout again.
     */
    static class ExtraInfoViewHolder {
        TextView description;
        ImageView linkButton;
        ImageView mapButton;
        TextView title;

        ExtraInfoViewHolder() {
        }
    }
}
