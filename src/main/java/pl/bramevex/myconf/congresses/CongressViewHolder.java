/*
 * Looks up a congress card's child views once, when the holder is created, so binding a row reuses
 * these references instead of searching the view tree again. The getters only return them. Both
 * card layouts must provide these ids; any id a layout lacks leaves its field null.
 */
package pl.bramevex.myconf.congresses;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import pl.bramevex.icu2019.R;

/**
 * Views of one congress card (congress_list_item / congress_rect_item).
 */
public class CongressViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final TextView dateView;
    private final TextView placeView;
    private final ImageView logoView;
    private final View menuButton;
    private final ViewSwitcher statusSwitcher;
    private final ProgressBar progressBar;
    private final ImageView statusIcon;

    public CongressViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the id names a view of that class; any other class throws
        // ClassCastException when the holder is built.
        titleView = (TextView) itemView.findViewById(R.id.congress_title);
        dateView = (TextView) itemView.findViewById(R.id.congress_date);
        placeView = (TextView) itemView.findViewById(R.id.congress_place);
        logoView = (ImageView) itemView.findViewById(R.id.congress_logo);
        menuButton = itemView.findViewById(R.id.congress_menu);
        statusSwitcher = (ViewSwitcher) itemView.findViewById(R.id.congress_status_switcher);
        // progressBar and statusIcon are searched for from the item view, so they are found
        // wherever they sit in the card, including inside the switcher.
        progressBar = (ProgressBar) itemView.findViewById(R.id.congress_status_progressBar);
        statusIcon = (ImageView) itemView.findViewById(R.id.status_icon);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDateView() {
        return dateView;
    }

    public TextView getPlaceView() {
        return placeView;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public View getMenuButton() {
        return menuButton;
    }

    public ViewSwitcher getStatusSwitcher() {
        return statusSwitcher;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ImageView getStatusIcon() {
        return statusIcon;
    }
}
