/*
 * Feeds a navigation list with one header row followed by one row per DrawerItem. getCount
 * reserves an extra slot for the header. getItemViewType marks position 0 as type 0 and every
 * later position as type 1. getView dispatches on that type to bindHeaderView or bindItemView, so
 * a recycled view only goes back to the binder whose layout produced it.
 */
package pl.bramevex.myconf.drawer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;

public class DrawerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<DrawerItem> items;
    /**
     * Supplies the header's icon and title. When it is null the header row is inflated but left
     * unbound, showing whatever the layout or a recycled view already holds.
     */
    private IconCache header;
    private Context context;

    public DrawerAdapter(LayoutInflater inflater, ArrayList<DrawerItem> items, IconCache header, Context context) {
        this.inflater = inflater;
        this.items = items;
        this.header = header;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so not even the header appears. An empty list gives one
        // row, the header alone. Example: 4 items give a count of 5.
        if (items != null)
            return items.size() + 1;
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a DrawerItem, so callers must look items up
        // themselves and allow for the header offset.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns; otherwise the list could hand a header
        // view to an item slot for recycling.
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        switch (type) {
            case 0:
                return bindHeaderView(convertView);
            case 1:
                return bindItemView(position, convertView);
            default:
                return null;
        }

    }

    private View bindHeaderView(View convertView) {
        View headerView = convertView;
        if (headerView == null) {
            // Inflated without a parent, so layout params declared on the layout's root are not
            // applied.
            headerView = inflater.inflate(R.layout.drawer_header_item, null);
        }
        ImageView icon = (ImageView) headerView.findViewById(R.id.nd_icon);
        TextView title = (TextView) headerView.findViewById(R.id.nd_title);

        if (header != null) {
            icon.setImageDrawable(header.getIcon());
            title.setText(header.getTitle());
        }

        return headerView;
    }

    private View bindItemView(int position, View convertView) {
        // position 0 is the header, so items are shifted by one
        int index = position - 1;

        View itemView = convertView;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.drawer_list_item, null);
        }
        ImageView icon = (ImageView) itemView.findViewById(R.id.nd_icon);
        TextView title = (TextView) itemView.findViewById(R.id.nd_title);

        // Read from resources on every bind. SRC_ATOP paints this colour over the icon's opaque
        // pixels, so the shape is kept but recoloured.
        int menuIconColor = context.getResources().getColor(R.color.menu_icon);
        // Example: position 1 reads items.get(0), and the last position, items.size(), reads the
        // last item.
        DrawerItem item = items.get(index);

        icon.setImageResource(item.getIconRes());
        icon.setColorFilter(menuIconColor, PorterDuff.Mode.SRC_ATOP);
        title.setText(item.getTitle());

        return itemView;
    }
}
