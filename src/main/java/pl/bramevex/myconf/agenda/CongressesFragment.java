/*
 * Shows a filterable list of congresses inside a host screen and hands loading to a
 * CongressListFragment, which it finds or adds under a tag built from the container type. onCreate
 * reads the filters, layout and header options from the arguments and saved state.
 * onActivityCreated builds the filter buttons, connects the task fragment to a CongressAdapter and
 * starts a load if nothing is loaded yet. The task fragment's congresses list and lastPageLoaded
 * flag drive the adapter, and its TaskCallbacks switch the screen between a spinner, the list and
 * a hint text. The host activity must implement CongressesFragmentListener and is told when the
 * list becomes empty or filled; refresh requests arrive over the Otto bus while the view exists.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.dialogs.CongressInfoDialog;
import pl.bramevex.myconf.common.BusHolder;
import pl.bramevex.myconf.filter.CongressFilter;
import pl.bramevex.myconf.congresses.CongressViewHolder;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.model.RefreshRequest;

public class CongressesFragment extends Fragment implements CongressListFragment.TaskCallbacks {

    /**
     * Identifies the host container: it is passed back in listener callbacks and prefixes the task
     * fragment's tag, so each container type gets its own task fragment.
     */
    private String containerType;
    private RecyclerView recyclerView;
    private Button seeAllButton;

    /**
     * Set in onActivityCreated; onDestroyView, the load callbacks and the reload methods all read
     * it and rely on that having happened.
     */
    CongressListFragment taskFragment;
    private ContentLoadingProgressBar loadingBar;
    private TextView hintText;

    private CongressAdapter adapter;
    /**
     * Column count for the grid layout manager, used only when currentLayout is neither
     * LAYOUT_HORIZONTAL nor LAYOUT_LIST.
     */
    private int spanCount = 2;
    int visibleThreshold = 1;

    /**
     * eventBus.register(this) in onCreateView is paired with eventBus.unregister(this) in onDestroyView.
     */
    private com.squareup.otto.Bus eventBus = BusHolder.getBus();

    /**
     * Host activity, cast in onAttach and set back to null in onDetach; notifyHidden and
     * notifyShown check it for null.
     */
    private CongressesFragmentListener listener;

    /**
     * Filter choices taken from the arguments; currentFilter indexes this array, so it needs at
     * least one entry for the first load at index 0.
     */
    CongressFilter[] filters;
    LinearLayout filtersLayout;
    int currentFilter = 0;

    private HorizontalScrollView filtersScrollView;

    /**
     * Values for currentLayout, also accepted through the layout_type argument;
     * createLayoutManager turns any other value into a grid.
     */
    private static final int LAYOUT_HORIZONTAL = 1;
    private static final int LAYOUT_LIST = 2;

    private int currentLayout = LAYOUT_HORIZONTAL;

    /**
     * Values for hideHeader: HIDE_HEADER hides both the see-all button and the filters,
     * HIDE_FILTERS only the filters and HIDE_SEE_ALL only the button, while HIDE_NONE or any other
     * value hides nothing.
     */
    private static final int HIDE_HEADER = 1;
    private static final int HIDE_FILTERS = 2;
    private static final int HIDE_SEE_ALL = 3;
    private static final int HIDE_NONE = 4;

    private int hideHeader = HIDE_NONE;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     * <p>
     * Containers for this fragment should call newInstance()
     *
     * @see #newInstance(String, CongressFilter[])
     * @see #newInstance(String, CongressFilter[], int, int)
     */
    public CongressesFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param containerType string identifying container - used by listener
     * @param filters       filter array
     * @return A new instance of fragment CongressesFragment.
     */
    public static CongressesFragment newInstance(String containerType, CongressFilter[] filters) {
        // The arguments bundle is kept across re-creation, so onCreate reads these keys again each
        // time the fragment is rebuilt.
        CongressesFragment fragment = new CongressesFragment();
        Bundle args = new Bundle();
        args.putString("container_view_type", containerType);
        args.putParcelableArray("filters", filters);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param containerType string identifying container - used by listener
     * @param filters       filter array
     * @return A new instance of fragment CongressesFragment.
     */
    public static CongressesFragment newInstance(String containerType, CongressFilter[] filters, int layoutType, int hideType) {
        CongressesFragment fragment = newInstance(containerType, filters);

        // Extends the bundle made by the two-argument overload; layoutType is meant to be a
        // LAYOUT_ constant and hideType a HIDE_ constant.
        Bundle args = fragment.getArguments();
        args.putInt("layout_type", layoutType);
        args.putInt("hide_header", hideType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is applied first, so a layout_type argument read below still overrides the
        // restored layout; the restored filter index stays because the arguments carry none.
        if (savedInstanceState != null) {
            currentFilter = savedInstanceState.getInt("curr_filter");
            currentLayout = savedInstanceState.getInt("curr_layout");
        }

        if (getArguments() != null) {
            containerType = getArguments().getString("container_view_type");
            Parcelable[] parcelables = getArguments().getParcelableArray("filters");
            // getParcelableArray returns a Parcelable[] whose runtime type is not
            // CongressFilter[], so the entries are copied into a new array of the right type
            // instead of being cast.
            filters = Arrays.copyOf(parcelables, parcelables.length, CongressFilter[].class);

            // These keys exist only when the four-argument newInstance was used; otherwise the
            // defaults LAYOUT_HORIZONTAL and HIDE_NONE stay.
            if (getArguments().containsKey("layout_type")) {
                currentLayout = getArguments().getInt("layout_type");
            }
            if (getArguments().containsKey("hide_header")) {
                hideHeader = getArguments().getInt("hide_header");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_congresses, container, false);

        seeAllButton = (Button) view.findViewById(R.id.see_all_button);
        filtersScrollView = (HorizontalScrollView) view.findViewById(R.id.congresses_filters_hsv);
        filtersLayout = (LinearLayout) view.findViewById(R.id.congresses_filters);
        loadingBar = (ContentLoadingProgressBar) view.findViewById(R.id.congresses_loading_progressbar);
        hintText = (TextView) view.findViewById(R.id.congresses_hint_text);
        recyclerView = (RecyclerView) view.findViewById(R.id.congresses_recyclerview);
        // With nested scrolling off, the list does not pass its scrolls to an enclosing
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        eventBus.register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter handed to the task fragment in onActivityCreated belongs to this view, so it
        // is cleared here until the next onActivityCreated sets a new one.
        taskFragment.setAdapter(null);
        eventBus.unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement CongressesFragmentListener; otherwise attaching fails with a
        // ClassCastException whose message names the host.
        try {
            listener = (CongressesFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curr_filter", currentFilter);
        outState.putInt("curr_layout", currentLayout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Filter buttons are built only where the filters stay visible, that is for HIDE_SEE_ALL,
        // HIDE_NONE and any unknown value.
        switch (hideHeader) {
            case HIDE_HEADER:
                seeAllButton.setVisibility(View.GONE);
                filtersScrollView.setVisibility(View.GONE);
                break;
            case HIDE_FILTERS:
                filtersScrollView.setVisibility(View.GONE);
                break;
            case HIDE_SEE_ALL:
                seeAllButton.setVisibility(View.GONE);
                addFilterButtons(filters, filtersLayout);
                break;
            default:
                addFilterButtons(filters, filtersLayout);
                break;
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Looking the task fragment up by tag lets a re-created view reuse the data already
        // loaded, or a load still running, instead of starting over.
        taskFragment = (CongressListFragment) fm.findFragmentByTag(containerType + "_task_fragment");

        if (taskFragment == null) {
            taskFragment = new CongressListFragment();
            // Makes this fragment the new task fragment's target; commitAllowingStateLoss lets the
            // add go through even after the activity's state has been saved.
            taskFragment.setTargetFragment(this, 0);
            fm.beginTransaction().add(taskFragment, containerType + "_task_fragment").commitAllowingStateLoss();
        }

        // Each new view gets a new adapter, and the same instance is given to both the task
        // fragment and the RecyclerView.
        adapter = new CongressAdapter(taskFragment, this);
        taskFragment.setAdapter(adapter);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(createLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new EndlessScrollListener(this));
        seeAllButton.setOnClickListener(new OpenCongressesListener(this));

        // Not loaded and idle starts a load with the current filter. Not loaded but already
        // loading, as after re-creation during a load, only shows the spinner and waits for
        // onLoadFinished. Loaded shows the existing list at once.
        if (!taskFragment.loaded) {
            showLoading();
            if (!taskFragment.isLoading()) {
                taskFragment.startLoading(filters[currentFilter], getContext());
            }
        } else {
            showList();
        }
    }

    /**
     * Guarded because listener is null after onDetach.
     */
    private void notifyHidden() {
        if (listener != null) {
            listener.onItemsHidden(containerType);
        }
    }

    private void notifyShown() {
        if (listener != null) {
            listener.onItemsShown(containerType);
        }
    }

    private RecyclerView.LayoutManager createLayoutManager(Context context) {
        RecyclerView.LayoutManager manager;

        // For example, LAYOUT_LIST gives a vertical LinearLayoutManager, while a value such as 3
        // falls to the default and gives a grid of spanCount columns.
        switch (getLayout()) {
            case LAYOUT_HORIZONTAL:
                manager = new LinearLayoutManager(context);
                ((LinearLayoutManager) manager).setOrientation(LinearLayoutManager.HORIZONTAL);
                break;
            case LAYOUT_LIST:
                manager = new LinearLayoutManager(context);
                ((LinearLayoutManager) manager).setOrientation(LinearLayoutManager.VERTICAL);
                break;
            default:
                manager = new GridLayoutManager(context, spanCount);
                break;
        }
        return manager;
    }

    private int getLayout() {
        return currentLayout;
    }

    /**
     * showLoading, showHint and showList each leave exactly one of the spinner, the hint text and
     * the list visible.
     */
    private void showLoading() {
        hintText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    private void showHint(String hint) {
        hintText.setText(hint);
        loadingBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
    }

    private void showList() {
        hintText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    private void showListOrHint(String listEmptyMessage) {
        // Used after a failed load: if an earlier load left items in the task fragment the list
        // stays on screen, and only a null or empty list is replaced by the message.
        if (taskFragment.congresses != null && taskFragment.congresses.size() > 0) {
            showList();
        } else {
            showHint(listEmptyMessage);
        }
    }

    /**
     * Otto delivers RefreshRequest events only between register in onCreateView and unregister in
     * onDestroyView; the reload uses the filter currently selected.
     */
    @com.squareup.otto.Subscribe
    public void refreshFragment(RefreshRequest refreshRequest) {
        showLoading();
        taskFragment.startLoading(filters[currentFilter], getContext());
    }

    /**
     * Loads with the filter at position but leaves currentFilter unchanged; currentFilter is what
     * gets saved and what refreshFragment reloads, so it matches position only if the caller sets
     * it.
     */
    void reloadFilter(int position) {
        showLoading();
        taskFragment.startLoading(filters[position], getContext());
    }

    /**
     * The filter need not be one of filters, and currentFilter keeps its value.
     */
    public void reloadWithFilter(CongressFilter filter) {
        showLoading();
        taskFragment.startLoading(filter, getContext());
    }

    private void addFilterButtons(CongressFilter[] filters, LinearLayout filtersLayout) {
        // One button per filter in array order, so a button's index equals the filter index that
        // currentFilter uses.
        for (int i = 0; i < filters.length; i++) {
            final CongressFilter filter = filters[i];

            Button filterButton = new Button(getActivity(), null, android.R.attr.borderlessButtonStyle);
            filterButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // setTextAppearance(int) and getColorStateList(int, Theme) exist from API 23 on; older
            // devices use the forms that take a context or no theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                filterButton.setTextAppearance(android.R.style.TextAppearance_Small);
                filterButton.setTextColor(getResources().getColorStateList(R.color.congresses_filters_text_color, null));
            } else {
                filterButton.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                filterButton.setTextColor(getResources().getColorStateList(R.color.congresses_filters_text_color));
            }
            filterButton.setText(filter.getLabel());
            // Removing the transformation method shows the label in its own case rather than the
            // capitalisation the button style applies.
            filterButton.setTransformationMethod(null);
            filterButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Only the button at currentFilter starts activated, which marks the saved selection
            // again after re-creation.
            if (i == currentFilter) {
                filterButton.setActivated(true);
            } else {
                filterButton.setActivated(false);
            }
            // Every button shares the one itemClickListener instance.
            filterButton.setOnClickListener(itemClickListener);
            filtersLayout.addView(filterButton);
        }
    }

    @Override
    public void onLoadError(Exception e) {
        // getContext is null once the fragment is detached, and the callback then changes nothing.
        if (getContext() != null) {
            showListOrHint(getContext().getString(R.string.congresses_problem_text));
        }
    }

    @Override
    public void onLoadFinished() {
        // Null and empty lists are treated alike, giving the hint and onItemsHidden. Otherwise the
        // adapter is refreshed before the list is shown and the host is told through onItemsShown.
        if (taskFragment.getCongresses() == null || taskFragment.getCongresses().isEmpty()) {
            if (getContext() != null) {
                showHint(getContext().getString(R.string.congresses_no_items));
                notifyHidden();
            }
        } else {
            adapter.notifyDataSetChanged();
            showList();
            notifyShown();
        }
    }

    @Override
    public void onListEmpty() {
        // Gives the same result as an empty list in onLoadFinished.
        if (getContext() != null) {
            showHint(getContext().getString(R.string.congresses_no_items));
            notifyHidden();
        }
    }

    /**
     * Being a field initializer, the listener already exists when onActivityCreated calls
     * addFilterButtons.
     */
    private View.OnClickListener itemClickListener = new TabClickListener(this);


    /**
     * Both item callbacks receive containerType, so one host can serve several of these fragments
     * and tell them apart.
     */
    public interface CongressesFragmentListener {
        void onItemsHidden(String containerType);

        void onItemsShown(String containerType);

        View getHeaderView();
    }

    /**
     * Created for each menu-button click; congress comes from the button's tag, which bindCongress
     * sets.
     */
    public static class CongressMenuHolder {
        ImageButton menuButton;
        CongressItem congress;
        CongressListFragment taskFragment;

        public CongressMenuHolder(ImageButton menuButton, CongressListFragment taskFragment) {
            this.menuButton = menuButton;
            this.congress = (CongressItem) menuButton.getTag();
            this.taskFragment = taskFragment;
        }

        public void showMenu() {
            PopupMenu popup = new PopupMenu(menuButton.getContext(), menuButton);
            addMenuItems(congress.getStatus(), popup);

            popup.setOnMenuItemClickListener(new ActionMenuItemListener());
            popup.show();
        }

        /**
         * Item ids choose the action in ActionMenuItemListener: 0 Start, 1 Info, 2 Download &
         * start, 3 Remove. Status 3 gets Start, Info and Remove, 2 and 4 get only Info, and 1 gets
         * Info and Download & start; any other status adds nothing, so the popup is empty.
         */
        private void addMenuItems(int status, PopupMenu popup) {
            switch (status) {
                case 3:
                    popup.getMenu().add(0, 0, 0, "Start");
                    popup.getMenu().add(0, 1, 1, "Info");
                    popup.getMenu().add(0, 3, 2, "Remove");
                    break;
                case 2:
                case 4:
                    popup.getMenu().add(0, 1, 0, "Info");
                    break;
                case 1:
                    popup.getMenu().add(0, 1, 0, "Info");
                    popup.getMenu().add(0, 2, 1, "Download & start");
                    break;
            }
        }

        class ActionMenuItemListener implements PopupMenu.OnMenuItemClickListener {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Ids 0 and 2 both open the congress through the task fragment; returning false
                // for an unknown id leaves the click unhandled.
                switch (item.getItemId()) {
                    case 0:
                        taskFragment.openCongress(congress.getId(), menuButton.getContext());
                        return true;
                    case 1:
                        // The dialog receives the logo, banner, title, preformatted date text and
                        // place, and is shown through the fragment manager of the task fragment's
                        // activity.
                        CongressInfoDialog dialog = CongressInfoDialog.newInstance(congress.getCongress().getLogoUrl(), congress.getCongress().getBannerUrl(),
                                congress.getCongress().getTitle(), congress.getDateText(), congress.getCongress().getPlace());
                        dialog.show(taskFragment.getActivity().getSupportFragmentManager(), "info_dialog_fragment");
                        return true;
                    case 2:
                        taskFragment.openCongress(congress.getId(), menuButton.getContext());
                        return true;
                    case 3:
                        taskFragment.deleteCongress(congress.congress, menuButton.getContext());
                        return true;
                    default:
                        return false;
                }
            }
        }
    }

    /**
     * Row model that pairs a Congress with its status (the values 1 to 4 that the popup menu and
     * bindCongress switch on) and its download progress; the date-range text is computed when the
     * item is built and kept in dateText.
     */
    public static class CongressItem {

        Congress congress;
        int status;
        int progress;

        /**
         * The three formatters are shared by all items, and their month names follow the default
         * locale.
         */
        private static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy MMM d", Locale.getDefault());
        private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
        private static final SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.getDefault());

        String dateText;

        public CongressItem(Congress congress, int status) {
            this.congress = congress;
            this.status = status;
            // Each new item sets Europe/Warsaw on the three shared formatters before formatting,
            // so its dates print in that zone.
            TimeZone mytz = TimeZone.getTimeZone("Europe/Warsaw");
            fullDateFormat.setTimeZone(mytz);
            monthDayFormat.setTimeZone(mytz);
            dayFormat.setTimeZone(mytz);
            this.dateText = formatDates(congress);
        }

        /**
         * Replaces the congress with a copy of the other item's and recomputes dateText; status
         * and progress keep their values.
         */
        public void update(CongressItem item) {
            this.congress = Congress.copyOf(item.getCongress());
            this.dateText = formatDates(congress);
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDateText() {
            return dateText;
        }

        public int getProgress() {
            return progress;
        }

        public int getStatus() {
            return status;
        }

        public int getId() {
            return congress.getId();
        }

        /**
         * Compares only the year field with the current year, both read from a default Calendar.
         */
        private boolean isSameYear(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            Calendar now = Calendar.getInstance();
            return calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR);
        }

        public Congress getCongress() {
            return congress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        /**
         * The year appears only when the start is not in the current year, and then only on the
         * start. Days 3 to 6 of one month print as the month name, then 3 - 6; day 30 of one month
         * to day 2 of the next print both month names. Only the month fields are compared, not the
         * years.
         */
        private String formatDates(Congress congress) {
            Date startDate = congress.getStartDate();
            Date endDate = congress.getEndDate();

            SimpleDateFormat sdf = monthDayFormat;
            if (!isSameYear(startDate)) {
                sdf = fullDateFormat;
            }

            int startingDateMonth = getMonth(startDate);
            int endingDateMonth = getMonth(endDate);

            String congressDuration;
            if (startingDateMonth == endingDateMonth) {
                congressDuration = sdf.format(startDate) + " - " + dayFormat.format(endDate);
            } else {
                congressDuration = sdf.format(startDate) + " - " + monthDayFormat.format(endDate);
            }

            return congressDuration;
        }

        private int getMonth(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(Calendar.MONTH);
        }
    }

    /**
     * Adapter whose data lives in the task fragment: the rows are taskFragment.congresses plus one
     * progress footer while lastPageLoaded is false, and the fragment's layout decides which row
     * views are inflated.
     */
    public static class CongressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        CongressListFragment taskFragment;
        private CongressesFragment fragment;

        private final int congressViewType = 0;
        private final int progressViewType = 1;

        com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

        CongressAdapter(CongressListFragment taskFragment, CongressesFragment fragment) {
            // The placeholder covers loading, an empty URI and failure; images are cached in
            // memory and on disk, and EXIF orientation is applied.
            com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
            builder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
            builder.considerExifParams(true);
            builder.showImageOnLoading(R.drawable.grey_c4me_placeholder);
            builder.showImageForEmptyUri(R.drawable.grey_c4me_placeholder);
            builder.showImageOnFail(R.drawable.grey_c4me_placeholder);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            this.imageOptions = builder.build();

            this.taskFragment = taskFragment;
            this.fragment = fragment;
        }

        @Override
        public int getItemCount() {
            int count = 0;
            // one extra footer item (progress view) while more items may be loaded
            if ((taskFragment != null) && (taskFragment.congresses != null)) {
                // For example, 5 congresses with lastPageLoaded false give 6 rows, the footer at
                // index 5. With lastPageLoaded true they give 5. With no task fragment or list the
                // count is 0.
                count = taskFragment.congresses.size() + (taskFragment.lastPageLoaded ? 0 : 1);
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // RecyclerView asks only for positions below getItemCount, which is 0 while congresses
            // is null; the index just past the last congress is the footer.
            return (position == taskFragment.congresses.size()) ? progressViewType : congressViewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // The default branch shares the progress case, so an unknown view type also gets a
            // footer; LAYOUT_LIST inflates list-row layouts and every other layout inflates the
            // rectangular ones.
            switch (viewType) {
                case progressViewType:
                default:
                    View progressView;
                    if (fragment.getLayout() == LAYOUT_LIST) {
                        progressView = inflater.inflate(R.layout.congress_list_progress, parent, false);
                    } else {
                        progressView = inflater.inflate(R.layout.congress_rect_progress, parent, false);
                    }
                    vh = new ProgressViewHolder(progressView);
                    break;
                case congressViewType:
                    View congressView;
                    if (fragment.getLayout() == LAYOUT_LIST) {
                        congressView = inflater.inflate(R.layout.congress_list_item, parent, false);
                    } else {
                        congressView = inflater.inflate(R.layout.congress_rect_item, parent, false);
                    }
                    vh = new CongressViewHolder(congressView);
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Footer rows need no binding.
            switch (holder.getItemViewType()) {
                case progressViewType:
                default:
                    break;
                case congressViewType:
                    CongressViewHolder cvh = (CongressViewHolder) holder;
                    bindCongress(cvh, position);
                    break;
            }
        }

        private void bindCongress(CongressViewHolder holder, int position) {
            CongressItem item = taskFragment.congresses.get(position);
            Congress congress = item.getCongress();

            // CongressItemClickListener and CongressMenuClickListener read the item back from
            // these tags when clicked.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new CongressItemClickListener(this));

            holder.getTitleView().setText(congress.getTitle());
            holder.getDateView().setText(item.getDateText());
            holder.getPlaceView().setText(congress.getPlace());

            // A null or empty URL, or the text null, shows the placeholder directly; setting it
            // explicitly also replaces any logo left on a recycled view.
            if (congress.getLogoUrl() != null && !congress.getLogoUrl().isEmpty() && !"null".equals(congress.getLogoUrl())) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(congress.getLogoUrl(), holder.getLogoView(), imageOptions);
            } else {
                holder.getLogoView().setImageResource(R.drawable.grey_c4me_placeholder);
            }

            holder.getMenuButton().setTag(item);
            holder.getMenuButton().setOnClickListener(new CongressMenuClickListener(this));

            // Status 1 hides the indicator, 2 shows download progress, and 3 and 4 show the
            // offline icon. The switcher keeps its shown child across recycling, so showNext runs
            // only when the wanted child is the next one, which brings it to the front; if it is
            // already shown nothing changes.
            switch (item.getStatus()) {
                case 1:
                    holder.getStatusSwitcher().setVisibility(View.GONE);
                    break;
                case 2:
                    holder.getProgressBar().setProgress(item.getProgress());
                    holder.getStatusSwitcher().setVisibility(View.VISIBLE);
                    if (holder.getStatusSwitcher().getNextView().getId() == R.id.congress_status_progressBar) {
                        holder.getStatusSwitcher().showNext();
                    }
                    break;
                case 3:
                case 4:
                    holder.getStatusSwitcher().setVisibility(View.VISIBLE);
                    holder.getStatusIcon().setImageResource(R.drawable.ic_offline_pin_black_24px);
                    if (holder.getStatusSwitcher().getNextView().getId() == R.id.status_icon) {
                        holder.getStatusSwitcher().showNext();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Holder for the footer row; it holds no child views of its own.
         */
        public static class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressViewHolder(View itemView) {
                super(itemView);
            }
        }

    }
}
