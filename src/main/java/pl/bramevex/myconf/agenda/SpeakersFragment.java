/*
 * Lists conference speakers in a ListView with a search filter. Each row shows a name, extra info,
 * and either a photo or a grid of coloured role-letter tiles. The fragment is retained: onAttach
 * creates or reuses the SpeakerAdapter and gives it the activity's inflater, and onCreateView
 * converts the dp sizes to pixels and starts loadTask on a new thread. onResume starts loadTask
 * again when the static reload flag is set. Each query makes SpeakerFilter rebuild a list from
 * allSpeakers, and publishResults swaps it into displayedSpeakers and notifies the adapter. Row
 * taps go through SpeakerItemClickListener, which reads the adapter and detailId, and detailId
 * comes from the arguments set by newInstance.
 */
package pl.bramevex.myconf.agenda;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.activities.SpeakersSherlockFragmentActivity;
import pl.bramevex.myconf.common.CongressFragment2;
import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.common.AppUtils;
import pl.bramevex.myconf.common.StringUtils;
import pl.bramevex.myconf.common.ui.RobotoLightTextView;
import pl.bramevex.myconf.speaker.model.Speaker;

/**
 * Speaker list with a search filter. allSpeakers is the full list, and displayedSpeakers is what
 * the adapter shows. After filtering, filteredSpeakers points to the same list as
 * displayedSpeakers.
 */
public class SpeakersFragment extends CongressFragment2 {
	/**
	 * Created once in onAttach and kept with the retained instance. SpeakerItemClickListener reads
	 * rows through it by position.
	 */
	SpeakerAdapter adapter;
    /**
     * Every filter pass reads this list. An empty query republishes this same object, so
     * displayedSpeakers can then be the very same list.
     */
    ArrayList<Speaker> allSpeakers;
    /**
     * Null until the first list is published, and getCount treats null as zero rows.
     * publishResults replaces it with each filter result.
     */
    ArrayList<Speaker> displayedSpeakers;
    ArrayList<Speaker> filteredSpeakers;
    ListView speakersList;
    ProgressBar progressBar;
    private SearchView searchView;
    /**
     * First visible row. onSaveInstanceState refreshes it and onActivityCreated restores it, both
     * under the key listPosition.
     */
    int listPosition;
    /**
     * Container id read from the detail_id argument in onCreate. SpeakerItemClickListener shows
     * the person description in this container.
     */
    int detailId;
    /**
     * Built lazily by getFilter and then reused for every query.
     */
    private SpeakerFilter speakerFilter;
    /**
     * Pixel sizes set in onCreateView: iconSize from 48dp, smallIconSize from 24dp, borderWidth
     * from 0.5dp rounded up, and doubleBorderWidth as twice borderWidth. The three text sizes come
     * from dimension resources. Rows must not be bound before these are set.
     */
    private int iconSize;
    private int smallIconSize;
    private int borderWidth;
    private int doubleBorderWidth;
    private int textSizeSmall;
    private int textSizeMedium;
    private int textSizeLarge;
    de.keyboardsurfer.android.widget.crouton.Crouton balloon;

    private int roleColor1;
    private int roleColor2;
    private int roleColor3;
    private int roleColor4;
    
    private final int layoutMode = 1;

    Object lock = new Object();
    /**
     * Static, so a request set from any screen applies to whichever instance of this fragment
     * resumes next.
     */
    public static boolean reload;

    /**
     * Built in the constructor with this fragment. It reads adapter and detailId only when a row
     * is tapped.
     */
    AdapterView.OnItemClickListener itemClickListener =
            new SpeakerItemClickListener(
                            this);


    /**
     * The same Runnable instance is handed to a fresh Thread from both onCreateView and onResume.
     */
    Runnable loadTask =
            new ContactSortRunnable(this);


    Handler handler =
            new SpeakersLoadedHandler(
                    this);


    /**
     * Adapter over displayedSpeakers, so every position-based getter indexes that list and follows
     * the latest filter result.
     */
    class SpeakerAdapter extends BaseAdapter implements
            Filterable {

        private LayoutInflater inflater;

        /**
         * These initialisers call getActivity and getContext, so the adapter can only be built
         * while attached. onAttach creates it after super.onAttach for that reason.
         */
        private int iconPadding = (int)AppUtils.dpToPx(8f, getActivity());

        private int borderPadding = (int)AppUtils.dpToPx(2f, getContext());

        final SpeakersFragment fragment = SpeakersFragment.this;

        /**
         * Private, but the enclosing fragment can still call it, and onAttach is the only place
         * that does.
         */
        private SpeakerAdapter() {
        }

        /**
         * Forwards to buildRolesLegend and passes on its NoRolesException.
         */
        static View buildRolesLegend(SpeakerAdapter speakerAdapter, Speaker roleContact) throws NoRolesException {
            return speakerAdapter.buildRolesLegend(roleContact);
        }

        /**
         * All these getters index displayedSpeakers directly. A position taken before the last
         * publishResults may point to another speaker, or past the end of a shorter list.
         */
        public String getCode(final int position) {
            return displayedSpeakers.get(position).getCode();
        }

        public String getLastName(final int position) {
            return displayedSpeakers.get(position).getLastName();
        }

        public int getId(final int position) {
            return displayedSpeakers.get(position).getId();
        }

        public String getPhotoPath(final int position) {
            return displayedSpeakers.get(position).getPhotoPath();
        }

        public String getFirstName(final int position) {
            return displayedSpeakers.get(position).getFirstName();
        }

        public String getDescription(final int position) {
            return displayedSpeakers.get(position).getDescription();
        }

        /**
         * Reports zero rows until the first list is published, so the ListView can be bound before
         * loading finishes.
         */
        public int getCount() {
            return displayedSpeakers != null ? displayedSpeakers.size() : 0;
        }

        /**
         * Both the item and the id are just the position; callers look up the speaker through
         * displayedSpeakers.
         */
        public Object getItem(int p1) {
            return p1;
        }

        public long getItemId(int p1) {
            // Ids are positions too, so they change when filtering reorders rows.
            return p1;
        }

        @Override
        public View getView(final int position, View convertView,
                final ViewGroup parent) {

            ViewHolder holder;

            // Rows are recycled through ViewHolder, so every branch below must reset alpha,
            // padding and image, or values from an earlier speaker would remain.
            if (convertView == null) {

                // Inflated with attachToRoot false, because the ListView adds the row itself.
                convertView = inflater.inflate(
                        R.layout.speakers_element_list,
                        parent, false);

                // The child views are looked up once per inflated row and kept on its tag, so
                // recycled rows skip findViewById.
                holder = new ViewHolder();

                holder.nameView = (TextView)convertView
                        .findViewById(R.id.speaker_name);
                holder.extraView = (TextView)convertView
                        .findViewById(R.id.person_extra);
                holder.iconView = (ImageView)convertView
                        .findViewById(R.id.speaker_list_icon);
                holder.iconSwitcher = (ViewSwitcher)convertView
                        .findViewById(R.id.speaker_list_icon_container);
                holder.iconGrid = (GridLayout)convertView
                        .findViewById(R.id.speaker_list_icon_gridview);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder)convertView.getTag();
                // A recycled row may still have a URL download in flight for its earlier speaker.
                // Cancelling it stops that image from landing on this row after the new one is
                // set.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(holder.iconView);
            }

            // Any exception while binding is swallowed, leaving the row as filled so far rather
            // than failing the list.
            try {

                Speaker speaker = displayedSpeakers.get(position);
                // String.format renders a null name part as the text null, e.g. first name Ann
                // with no last name shows "Ann null".
                holder.nameView.setText(String.format(
                        "%s %s",
                        speaker.getFirstName(),
                        speaker.getLastName()));

                String photoUrl = speaker.getPhotoUrl();

                // This stays null when the photo comes only from a URL, so fillRoleIcons also
                // needs photoUrl to tell that a photo exists.
                Drawable roleIcon = null;
                // Precedence: local photo file, then remote URL, then a dimmed placeholder with
                // the larger 8dp padding instead of the 2dp border padding.
                if (speaker.getPhotoPath() != null && !speaker.getPhotoPath().isEmpty()) {
                    roleIcon = ImageLoader.loadDrawable(speaker.getPhotoPath(), getActivity());
                    holder.iconView.setAlpha(1f);
                    holder.iconView.setPadding(
                            borderPadding,
                            borderPadding,
                            borderPadding,
                            borderPadding);
                    holder.iconView.setImageDrawable(roleIcon);
                } else if (photoUrl != null && !photoUrl.isEmpty()) {
                    holder.iconView.setAlpha(1f);
                    holder.iconView.setPadding(
                            borderPadding,
                            borderPadding,
                            borderPadding,
                            borderPadding);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(photoUrl,
                            holder.iconView);
                } else {
                    holder.iconView.setAlpha(0.4f);
                    holder.iconView.setPadding(iconPadding,
                            iconPadding, iconPadding, iconPadding);
                    holder.iconView
                            .setImageResource(R.drawable.grey_c4me_placeholder);
                }

                // replaceAll takes a regex, but this pattern has no special characters and matches
                // the literal tag, e.g. "Chair<br />Room 2" becomes "Chair, Room 2".
                if (speaker.getExtraInfo() != null
                        && speaker.getExtraInfo().length() > 0) {
                    // Line breaks stored as "<br />" become ", " so the extra info reads as one
                    // line.
                    holder.extraView.setText(speaker.getExtraInfo()
                            .replaceAll("<br />", ", "));
                } else {
                    // Cleared explicitly so that a recycled row does not keep the previous
                    // speaker's text.
                    holder.extraView.setText("");
                }

                // The speaker is kept on the switcher so the click listener can recover which row
                // was tapped.
                holder.iconSwitcher.setTag(speaker);
                // A new listener is attached on every bind and replaces any listener from the
                // row's earlier use.
                holder.iconSwitcher.setOnClickListener(new TagClickListener(this));
                // Whether roleIcon or photoUrl is set decides if the switcher ends on the photo or
                // on the role tiles.
                fillRoleIcons(holder.iconSwitcher,
                        holder.iconGrid, speaker, roleIcon,
                        photoUrl);
            } catch (Exception e) {
            }
            return convertView;
        }

        public void setInflater(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Callers pass an upper-cased first letter. S, A, C and D each get their own colour, and
         * anything else, including "", falls back to the first colour.
         */
        private int getRoleColor(Context context, String firstLetter) {
            int roleColorid = 0;
            // Switching on a String calls hashCode on it, so a null letter would throw. Both
            // callers pass "" rather than null for an empty role.
            switch (firstLetter) {
            case "S":
            {
                roleColorid = ContextCompat.getColor(context, R.color.role_icon_bg_col1);
            }
            break;
            case "A":
            {
                roleColorid = ContextCompat.getColor(context, R.color.role_icon_bg_col2);
            }
            break;
            case "C":
            {
                roleColorid = ContextCompat.getColor(context, R.color.role_icon_bg_col3);
            }
            break;
            case "D":
            {
                roleColorid = ContextCompat.getColor(context, R.color.role_icon_bg_col4);
            }
            break;
            default: {
                roleColorid = ContextCompat.getColor(context, R.color.role_icon_bg_col1);
            }
            break;
            }
            return roleColorid;
        }

        /**
         * Builds a legend of one coloured letter tile plus a label per role. It throws
         * NoRolesException when the roles are null or empty.
         */
        View buildRolesLegend(Speaker roleContact) throws NoRolesException {
            if (roleContact == null || roleContact.getRoles() == null
                    || roleContact.getRoles().size() <= 0)
                throw new NoRolesException("There is no roles related with the contactinfo id: " +
                        roleContact.getId());

            // Inflated without a parent, so the caller must attach the returned view.
            View roleLegend = LayoutInflater.from(
                    getContext())
                    .inflate(
                            R.layout.roles_legend_crouton,
                            null);
            ImageView closeView = (ImageView)roleLegend
                    .findViewById(R.id.close_iv);
            LinearLayout rolesContainer = (LinearLayout)roleLegend
                    .findViewById(R.id.roles_container_ll);
            closeView.setOnClickListener(new ReleaseClickListener(this));
            int roleLength = roleContact.getRoles().size();
            String[] roles = new String[roleLength];
            try {
                roles = roleContact.getRoles().toArray(new String[roleLength]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With smallIconSize at 24dp, the right margins come out at 3dp after each tile and
            // 8dp after each label.
            LinearLayout.LayoutParams roleIconParams = new LinearLayout.LayoutParams(
                    smallIconSize,
                    smallIconSize);
            roleIconParams.setMargins(0, 0, (smallIconSize / 8), 0);

            LinearLayout.LayoutParams roleLegendParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    smallIconSize);
            roleLegendParams.setMargins(0, 0, (smallIconSize / 3), 0);

            // The tiles are built with the application context, while colours are resolved through
            // getActivity, so the adapter must still be attached here.
            Context appContext = getActivity().getApplicationContext();
            for (int i = 0; i < roleLength; i++) {
                // Each role string carries its tile letter first and the label after it, e.g.
                // "SSpeaker" gives tile "S" and label "Speaker". An empty role gives an empty tile
                // and label.
                String longRoleName = roles[i].length() > 0 ? roles[i].substring(1) : "";
                String firstLetter = roles[i].length() > 0 ? roles[i].substring(0, 1).toUpperCase() : "";
                int bgColor = getRoleColor(getActivity(), firstLetter);
                RobotoLightTextView roleIconTv = new RobotoLightTextView(appContext);
                roleIconTv.setGravity(Gravity.CENTER);
                roleIconTv.setTextColor(Color.WHITE);
                // Tile text is the upper-cased first character, e.g. role "aChair" shows tile A on
                // the second colour with the label Chair.
                roleIconTv.setText((roles[i].length() > 0 ? roles[i].substring(0, 1) : "")
                        .toUpperCase());
                roleIconTv.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        textSizeSmall);
                roleIconTv.setTypeface(null, Typeface.BOLD);
                roleIconTv.setLayoutParams(roleIconParams);
                roleIconTv.setBackgroundColor(bgColor);
                rolesContainer.addView(roleIconTv);
                RobotoLightTextView roleLegendTv = new RobotoLightTextView(appContext);
                roleLegendTv.setGravity(Gravity.CENTER);
                roleLegendTv.setTextColor(Color.WHITE);
                roleLegendTv.setText(longRoleName);
                roleLegendTv.setBackgroundColor(0x00FFFFFF); // transparent background
                roleLegendTv.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        textSizeSmall);
                roleLegendTv.setTypeface(null, Typeface.BOLD);
                roleLegendTv.setLayoutParams(roleLegendParams);
                rolesContainer.addView(roleLegendTv);
            }

            return roleLegend;
        }

        /**
         * Shows either the photo or a grid of up to four role tiles in the ViewSwitcher, which
         * toggles between its two children on each showNext.
         */
        private void fillRoleIcons(ViewSwitcher iconContainer,
                GridLayout roleIconGridView,
                Speaker roleContact, Drawable roleIcon,
                String photoUrl) {

            // First move to the grid child whatever the recycled row showed. The branches below
            // flip back to the image when there is a photo or no roles.
            if (iconContainer.getCurrentView() instanceof ImageView)
                iconContainer.showNext();

            if (roleIcon != null || (photoUrl != null && !photoUrl.isEmpty())) {
                iconContainer.showNext();
                return;
            }

            // Clears tiles left by the row's previous speaker, and the role loop below rebuilds
            // them from scratch.
            roleIconGridView.removeAllViews();

            if (roleContact.getRoles() == null
                    || roleContact.getRoles().size() <= 0) {
                // With no photo and no roles it flips back to the image child, which getView has
                // already set to the placeholder.
                iconContainer.showNext();
                return;
            }

            FragmentActivity activity = getActivity();
            // When the fragment is detached it stops here, with the grid child showing and no
            // tiles in it.
            if (activity == null)
                return;

            // Tile layout by role count. With one role, a single full-size tile. With two, two
            // full-height halves. With three, two small tiles over a tile spanning both columns.
            // With four or more, a 2x2 grid.
            int roleLength = roleContact.getRoles().size();
            String[] roles = new String[roleLength];
            try {
                roles = roleContact.getRoles().toArray(new String[roleLength]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // at most four role tiles fit into the icon grid
            for (int i = 0; i < roleLength; i++) {
                if (i >= 4)
                    break;

                RobotoLightTextView roleIconTv = new RobotoLightTextView(
                        activity);
                // Each tile gets its own params, because case 2 sets a column span that must apply
                // to that tile only.
                GridLayout.LayoutParams roleIconTvParams = new GridLayout.LayoutParams();

                roleIconTv.setGravity(Gravity.CENTER);
                roleIconTv.setTextColor(Color.WHITE);
                roleIconTv.setText((roles[i].length() > 0 ? roles[i].substring(0, 1) : ""));
                roleIconTv.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        textSizeSmall);
                // By default a tile is a smallIconSize square, and the cases below enlarge it only
                // for one to three roles. Two roles give two tiles smallIconSize wide and iconSize
                // high with medium text. Three roles give two small tiles and a third tile
                // iconSize+doubleBorderWidth wide across columns 0 and 1.
                roleIconTv.setHeight(smallIconSize);
                roleIconTv.setWidth(smallIconSize);

                // The colour is chosen by the upper-cased letter, but the grid tile shows the
                // letter in its original case.
                String firstLetter = roles[i].length() > 0 ? roles[i].substring(0, 1).toUpperCase() : "";
                int bgColor = getRoleColor(getActivity(), firstLetter);

                switch (i) {
                case 0: {
                    roleIconTv.setBackgroundColor(bgColor);

                    if (roleLength < 3) {
                        roleIconTv.setHeight(iconSize);
                        roleIconTv.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                textSizeMedium);
                    }

                    if (roleLength < 2) {
                        // The full-width size is iconSize plus doubleBorderWidth so it lines up
                        // with two small tiles. At 48dp and 24dp: two tiles take 2*(24+2b) =
                        // 48+4b, and the wide tile takes (48+2b)+2b = 48+4b.
                        roleIconTv.setWidth(iconSize + doubleBorderWidth);
                        roleIconTv.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                textSizeLarge);
                    }
                }
                    break;

                case 1: {
                    roleIconTv.setBackgroundColor(bgColor);

                    if (roleLength < 3) {
                        roleIconTv.setHeight(iconSize);
                        roleIconTv.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                textSizeMedium);
                    }
                }
                    break;

                case 2: {
                    roleIconTv.setBackgroundColor(bgColor);

                    // With exactly four roles this stays a plain small tile and completes the 2x2
                    // grid.
                    if (roleLength < 4) {
                        roleIconTv.setWidth(iconSize + doubleBorderWidth);
                        roleIconTvParams.columnSpec = GridLayout.spec(0, 2);
                    }

                }
                    break;

                case 3: {
                    roleIconTv.setBackgroundColor(bgColor);

                    // A fourth tile shows "..." when more roles exist than fit.
                    if (roleLength > 4)
                        roleIconTv.setText("...");
                }
                    break;

                default:
                    break;
                }

                // Every tile gets borderWidth on all four sides. That spacing is what the
                // doubleBorderWidth added to the wide tiles accounts for.
                roleIconTvParams.setMargins(
                        borderWidth,
                        borderWidth,
                        borderWidth,
                        borderWidth);
                roleIconTv.setLayoutParams(roleIconTvParams);
                roleIconGridView.addView(roleIconTv);
            }
        }

        /**
         * One per inflated row, stored as the row's tag and reused when the row is recycled.
         */
        class ViewHolder {
            TextView nameView;
            TextView extraView;
            ImageView iconView;
            ViewSwitcher iconSwitcher;
            GridLayout iconGrid;
        }

        @Override
        public Filter getFilter() {
            // Stored in the fragment's speakerFilter field, so repeated calls return the same
            // Filter.
            if (speakerFilter == null)
                speakerFilter = new SpeakerFilter();

            return speakerFilter;
        }
    }
    
    /**
     * Retaining the instance keeps the adapter and speaker lists across configuration changes.
     */
    public SpeakersFragment() {
        super();

        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applied only when the key exists. Otherwise the retained field keeps its value.
        if (savedInstanceState != null && savedInstanceState
                .containsKey("listPosition"))
            listPosition = savedInstanceState.getInt(
                    "listPosition");
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The retained adapter is reused, but its inflater is refreshed from the newly attached
        // activity.
        if (adapter == null)
            adapter = new SpeakerAdapter();
        adapter.setInflater(activity.getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // Requires arguments, so the fragment must be created through newInstance.
        detailId = getArguments().getInt("detail_id");

        Resources resources = getResources();
        roleColor1 = resources.getColor(R.color.role_icon_bg_col1);
        roleColor2 = resources.getColor(R.color.role_icon_bg_col2);
        roleColor3 = resources.getColor(R.color.role_icon_bg_col3);
        roleColor4 = resources.getColor(R.color.role_icon_bg_col4);
    }

    @Override
    public void onCreateOptionsMenu(
            final Menu menu, MenuInflater inflater) {

        FragmentActivity fragment_activity = getActivity();
        // Only logs the back stack count when hosted by SpeakersSherlockFragmentActivity, and
        // changes nothing.
        if (fragment_activity instanceof SpeakersSherlockFragmentActivity) {
            Log.e(
                    "onCreateOptionsMenu",
                    ""
                            + fragment_activity
                                    .getSupportFragmentManager()
                                    .getBackStackEntryCount());

        }

        inflater.inflate(R.menu.filter_speakers_fragment,
                menu);

        // The menu item's action view must be a support SearchView, or this cast throws.
        searchView = (SearchView)MenuItemCompat
                .getActionView(menu
                        .findItem(R.id.menu_filter_people));
        searchView.setQueryHint(getActivity().getString(
                R.string.filter_hint));

        // The listeners are registered only after the menu is inflated, because they attach to the
        // item and view it creates.
        FilterQueryListener searchQueryListener = new FilterQueryListener(
                this);
        MenuItemCompat
                .setOnActionExpandListener(
                        menu.findItem(R.id.menu_filter_people),
                        new SearchCollapseListener(this));

        searchView.setOnQueryTextListener(
                searchQueryListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The application context is enough for the dp conversions below.
        Context appContext = getActivity()
                .getApplicationContext();

        // These sizes must be set before the list is bound, because the adapter reads them for
        // every row.
        iconSize = (int)AppUtils.dpToPx(48f, appContext);

        smallIconSize = (int)AppUtils.dpToPx(24f, appContext);

        // Rounded up so a half-dp border never truncates to 0 px on low-density screens, e.g. 0.5
        // px becomes 1.
        borderWidth = (int)Math.ceil(AppUtils.dpToPx(0.5f, appContext));
        doubleBorderWidth = borderWidth * 2;

        // getDimension already returns pixels, and the cast drops any fraction.
        textSizeSmall = (int)getResources().getDimension(
                R.dimen.peopleRolesSTextsize);
        textSizeMedium = (int)getResources().getDimension(
                R.dimen.peopleRolesMTextsize);
        textSizeLarge = (int)getResources().getDimension(
                R.dimen.peopleRolesLTextsize);

        // Inflate the layout for this fragment
        View view = inflater.inflate(
                R.layout.agenda_speakers_view, container,
                false);
        speakersList = (ListView)view
                .findViewById(R.id.speakerslist);
        speakersList.setFastScrollEnabled(true);
        speakersList
                .setOnScrollListener(new SpeakersScrollPositionListener(
                                this));
        speakersList
                .setOnTouchListener(new DismissTouchListener(
                                this));
        progressBar = (ProgressBar)view
                .findViewById(R.id.speakers_progress_large);
        pl.bramevex.myconf.common.ViewUtils.applyAnimation(
                speakersList, 1, 100);
        pl.bramevex.myconf.common.ViewUtils.applyAnimation(
                progressBar, 2, 50);
        // Loading runs off the UI thread each time the view is created.
        new Thread(loadTask).start();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static reload flag lets other screens request one reload when this fragment resumes.
        // It is cleared after starting the load.
        if (reload) {
            new Thread(loadTask).start();
            reload = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only the first visible row. onActivityCreated reads it back under the same key.
        if (speakersList != null) {
            // Read from the live list so the saved value matches the screen at save time. Before
            // onCreateView speakersList is null and nothing is saved.
            listPosition = speakersList
                    .getFirstVisiblePosition();
            outState.putInt("listPosition", listPosition);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a new list with one Speaker(Speaker) per element, presized to the source size. A null
     * source gives null.
     */
    static ArrayList<Speaker> copySpeakers(ArrayList<Speaker> source) {

        if (source != null) {
            ArrayList<Speaker> dest = new ArrayList<Speaker>(
                    source.size());
            for (Speaker contact : source)
                dest.add(new Speaker(contact));
            return dest;
        }
        return null;

    }

    class SpeakerFilter extends Filter {

        public SpeakerFilter() {
            super();
        }

        /**
         * Matching ignores case and runs on StringUtils.normalize of last name followed directly
         * by first name, so "Smith"+"John" gives "smithjohn". A query such as "hjo" matches across
         * the join, while "john smith" does not. allSpeakers must be non-null here.
         */
        @Override
        protected FilterResults performFiltering(
                CharSequence constraint) {
            final FilterResults results = new FilterResults();

            if (constraint == null
                    || constraint.length() == 0) {
                // An empty query publishes allSpeakers itself, while matches are wrapped in new
                // Speaker instances.
                results.values = allSpeakers;
                results.count = allSpeakers.size();
            } else {

                final ArrayList<Speaker> filteredArrList = new ArrayList<Speaker>();
                // The query goes through the same toLowerCase and then normalize steps as each
                // name, so both sides are compared in one form.
                final String filterString = StringUtils.normalize(constraint
                        .toString().toLowerCase());

                // Filter runs performFiltering on a worker thread, so this loop reads allSpeakers
                // off the UI thread.
                for (int i = 0; i < allSpeakers.size(); i++) {

                    // A null name part joins as the text null, e.g. no last name with first name
                    // Ann gives "nullann" before normalising.
                    final String data = StringUtils.normalize(
                            (allSpeakers.get(i).getLastName()
                                    + allSpeakers.get(i).getFirstName())
                            .toLowerCase());
                    if (data.contains(filterString))
                        filteredArrList.add(new Speaker(
                                allSpeakers.get(i)));

                }

                results.values = filteredArrList;
                results.count = filteredArrList.size();
            }

            return results;
        }

        @Override
        // Kierujemy wyniki na interfejs użytkownika
        protected void publishResults(CharSequence contraint,
                FilterResults results) {

            // Runs on the UI thread. The adapter then reads the new list through
            // displayedSpeakers.
            displayedSpeakers = (ArrayList<Speaker>)results.values;
            filteredSpeakers = displayedSpeakers;
            // Must run after the swap, so that getCount and getView read the new list.
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * This exception indicates that the contact has no roles assigned.
     */
    public static class NoRolesException extends Exception {

        /**
         * Creates a new Exception.
         * 
         * @param detailMessage
         *            a {@link String} containing a detail message.
         */
        public NoRolesException(String detailMessage) {
            super(detailMessage);
        }

    }

    /**
     * Puts detail_id into the arguments under the key that onCreate reads.
     */
    public static SpeakersFragment newInstance(
            int detail_id) {

        SpeakersFragment f = new SpeakersFragment();

        Bundle args = new Bundle();
        args.putInt("detail_id", detail_id);

        f.setArguments(args);

        return f;
    }

}
