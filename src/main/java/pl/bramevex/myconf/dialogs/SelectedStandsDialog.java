/*
 * Lists stands in a dialog without a title bar and opens a stand's details when one is tapped.
 * newInstance passes the list as arguments, onCreate reads it and builds the adapter, and
 * onCreateView attaches the adapter and StandItemClickListener to the list view. Each row shows
 * the text after the first ';' of its entry, while the click listener parses the ids that come
 * before it.
 */
package pl.bramevex.myconf.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;

public class SelectedStandsDialog extends DialogFragment {

    private ListView standList;
    /**
     * Package-private so StandItemClickListener can read the entry at the tapped position; null
     * when no list was given.
     */
    ArrayList<String> stands;
    private StandsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.Theme_CustomDialog);

        Bundle args = getArguments();
        // Read only when the key exists; otherwise stands stays null, getCount reports 0 and the
        // list is empty.
        if (args != null && !args.isEmpty() && args.containsKey("stands")) {
            this.stands = args.getStringArrayList("stands");
        }
        // Built in onCreate with the activity so onCreateView can attach it at once; it reads
        // stands from the dialog each time rather than keeping its own copy.
        adapter = new StandsAdapter(getActivity());
    }

    /**
     * Given the dialog itself, so the listener can reach stands, the activity and the fragment
     * manager.
     */
    private AdapterView.OnItemClickListener itemClickListener = new StandItemClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selected_stands, container);
        standList = (ListView) view.findViewById(R.id.selected_stand_lv);
        standList.setAdapter(adapter);
        standList.setOnItemClickListener(itemClickListener);
        return view;
    }

    public static SelectedStandsDialog newInstance(ArrayList<String> stands) {

        SelectedStandsDialog fragment = new SelectedStandsDialog();
        Bundle args = new Bundle();
        // A null list leaves the key out, which onCreate treats as no stands.
        if (stands != null) {
            args.putStringArrayList("stands", stands);
        }
        fragment.setArguments(args);
        return fragment;
    }

    private class StandsAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public StandsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The null check lets the adapter work before or without any stands.
            return stands != null ? stands.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return stands.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only an empty slot is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.selected_stands_list_elem, parent, false);
            }
            TextView standName = (TextView) convertView.findViewById(R.id.selected_stands_name);

            try {
                // Shows the text after the first ';', so "12,345;Hall A" shows "Hall A"; with no
                // ';', indexOf gives -1 and the whole string is shown. Any exception leaves the
                // row's text untouched.
                standName.setText(stands.get(position).substring(stands.get(position).indexOf(";") + 1));
            } catch (Exception ignored) {
            }

            return convertView;
        }
    }
}
