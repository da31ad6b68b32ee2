/*
 * Lists sponsors in an expandable list of sponsor groups and opens a sponsor's detail pane when a
 * child row is tapped. A load thread starts on every onCreateView, and from onResume when the
 * static needsReload flag is set. The adapter reads sponsorGroups and sponsorsById, so both must
 * be filled before rows are drawn. Every sponsor in a group needs a map entry under the same id,
 * since child rows take their name and logo from the map. The fragment is retained across
 * configuration changes, so these fields outlive its views.
 */
package pl.bramevex.myconf.agenda;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.navigation.FragmentHost;
import pl.bramevex.myconf.common.AppUtils;
import pl.bramevex.myconf.common.CongressFragment2;
import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.ViewUtils;
import pl.bramevex.myconf.sponsors.model.Sponsor;
import pl.bramevex.myconf.sponsors.model.SponsorCategory;
import pl.bramevex.myconf.sponsors.model.SponsorGroup;
import pl.bramevex.myconf.sponsors.model.SponsorInfo;
import pl.bramevex.myconf.sponsors.model.SponsorItem;

public class SponsorsFragment extends CongressFragment2 {
    /**
     * Static, so one flag serves every instance: the next resumed instance that sees it set starts
     * a reload and clears it.
     */
    public static boolean needsReload = false;
    ExpandableListView expandableList;
    ArrayList<SponsorGroup> sponsorGroups;
    private final int version = 1;
    Hashtable<Integer, SponsorInfo> sponsorsById;
    ArrayList<SponsorItem> sponsorItems;
    ArrayList<SponsorCategory> sponsorCategories;

    SponsorsAdapter adapter;
    private int detailId;
    ProgressBar progressBar;

    public SponsorsFragment() {
        // Retaining the instance keeps the loaded fields when the activity is recreated; onCreate
        // sets it again.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.debug("SponsorsFragment", "OnAtach()");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("SponsorsFragment", "OnCreate()");
        adapter = new SponsorsAdapter(getActivity());
        Logger.debug("SponsorsFragment", "Created()");
        setRetainInstance(true);
        // Requires arguments as set by newInstance; detail_id is the id later passed to the host's
        // showFragment.
        detailId = getArguments().getInt("detail_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug("SponsorsFragment", "OnCreateView()");
        View view = inflater.inflate(R.layout.sponsors_view, container, false);
        expandableList = (ExpandableListView) view.findViewById(R.id.sponsorsexpandablelist);
        progressBar = (ProgressBar) view.findViewById(R.id.sponsors_progress_large);
        ViewUtils.applyAnimation(expandableList, 1, 100);
        ViewUtils.applyAnimation(progressBar, 2, 50);
        // A fresh load starts on every view creation, including when a retained instance rebuilds
        // its view.
        new Thread(loader).start();
        return view;
    }

    @Override
    public void onDestroyView() {
        Logger.debug("SponsorsFragment", "OnDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug("SponsorsFragment", "OnDetach()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("SponsorsFragment", "OnResume()");
        // expandableList is set in onCreateView, which runs before onResume.
        expandableList.requestFocus();
        if (needsReload) {
            new Thread(loader).start();
            // The flag is cleared as soon as the thread starts, not when loading finishes.
            needsReload = false;
        }
    }

    public static SponsorsFragment newInstance(int detailId) {
        SponsorsFragment f = new SponsorsFragment();
        Bundle args = new Bundle();
        args.putInt("detail_id", detailId);
        f.setArguments(args);
        return f;
    }

    ExpandableListView.OnChildClickListener childClickListener = new SponsorChildClickListener(this);

    /**
     * Looks up the tapped sponsor's id and name and asks the host to show a SponsorDetailFragment;
     * a host that is not a FragmentHost gets no detail pane.
     */
    final void onChildClicked(int groupPosition, int childPosition) {
        int sponsorId = adapter.getSponsorId(groupPosition, childPosition);
        FragmentActivity activity = getActivity();
        if (activity instanceof FragmentHost) {
            SponsorDetailFragment detail =
                    SponsorDetailFragment.newInstance(sponsorId, adapter.getSponsorName(sponsorId));
            ((FragmentHost) activity).showFragment(detailId, detail, 0, null);
        }
    }

    class SponsorsAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater;
        /**
         * The dp paddings are converted once, when the adapter is built in onCreate and the
         * fragment already has a context.
         */
        int iconPadding = (int) AppUtils.dpToPx(2, SponsorsFragment.this.getContext());
        int placeholderPadding = (int) AppUtils.dpToPx(15, SponsorsFragment.this.getContext());

        public SponsorsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Both indexes must be valid for sponsorGroups and for that group's sponsor list, as the
         * expandable list provides them.
         */
        public int getSponsorId(int groupPos, int childPos) {
            SponsorGroup gp = sponsorGroups.get(groupPos);
            Sponsor sp = gp.getSponsors().get(childPos);
            return sp.getId();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // A group with a null sponsor list yields null here and zero from getChildrenCount, so
            // no child views are requested for it.
            if (sponsorGroups.get(groupPosition).getSponsors() != null) {
                return sponsorGroups.get(groupPosition).getSponsors().get(childPosition);
            } else {
                return null;
            }
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            SponsorViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sponsors_list_elem, parent, false);
                holder = new SponsorViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.spons_name);
                holder.icon = (ImageView) convertView.findViewById(R.id.spons_list_icon);
                holder.description = (TextView) convertView.findViewById(R.id.spons_description);
                convertView.setTag(holder);
            } else {
                holder = (SponsorViewHolder) convertView.getTag();
            }

            // The description comes from the group's sponsor entry, while the name and logo come
            // from sponsorsById under that entry's id.
            int id = sponsorGroups.get(groupPosition).getSponsors().get(childPosition).getId();
            String descr =
                    sponsorGroups.get(groupPosition).getSponsors().get(childPosition).getDescription();
            holder.description.setText(descr.toUpperCase());
            holder.description.setVisibility(View.VISIBLE);
            holder.name.setText(sponsorsById.get(id).getName());
            Bitmap bm = ImageLoader.load(
                    sponsorsById.get(id).getLogoUrl(), getActivity());
            // Padding and alpha are set in both branches because a recycled row keeps the values
            // from the sponsor it showed last. A missing logo shows a faded placeholder with wider
            // padding.
            if (bm != null) {
                holder.icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                holder.icon.setAlpha(1.0f);
                holder.icon.setImageBitmap(bm);
            } else {
                holder.icon.setAlpha(.4f);
                holder.icon.setPadding(placeholderPadding, placeholderPadding,
                        placeholderPadding, placeholderPadding);
                holder.icon.setImageDrawable(
                        getResources().getDrawable(R.drawable.grey_c4me_placeholder));
            }
            return convertView;
        }

        class SponsorViewHolder {
            TextView name;
            ImageView icon;
            TextView description;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (sponsorGroups.get(groupPosition).getSponsors() != null) {
                return sponsorGroups.get(groupPosition).getSponsors().size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return sponsorGroups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Returns zero groups until sponsorGroups is set, so the list is empty before loading
            // fills it.
            if (sponsorGroups != null) {
                return sponsorGroups.size();
            } else {
                return 0;
            }
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Group rows are recycled without a holder, so the name view is looked up on every
            // bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sponsors_list_group_elem, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.sponsors_group_name);
            text.setText(sponsorGroups.get(groupPosition).getName());
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        /**
         * Returns null when the map is not loaded or has no entry for the id.
         */
        public String getSponsorName(int id) {
            if (sponsorsById != null && sponsorsById.get(id) != null) {
                return sponsorsById.get(id).getName();
            } else {
                return null;
            }
        }

    }

    /**
     * Each load uses this same runnable instance on a new thread.
     */
    private Runnable loader = new SponsorLoadRunnable(this);

    Handler handler = new SponsorLoadHandler(this);
}
