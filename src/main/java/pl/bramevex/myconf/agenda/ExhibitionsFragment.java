/*
 * Shows the exhibition list. A background thread runs ExhibitorLoadTask to fill exhibitions, and
 * handler and clickListener are built around this fragment. ExhibitionAdapter turns each
 * ExhibitionItem into a row with an upper-cased name, an HTML description and a strip of images.
 * Loading starts in onActivityCreated unless isLoaded() already reports data, and starts again in
 * onResume when the static reloadNeeded flag is set.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.common.ViewUtils;
import pl.bramevex.myconf.exhibition.model.ExhibitionItem;
import pl.bramevex.myconf.storage.VenueInfo;

/**
 * Fragment, na ktorym wyswietlana jest lista z informacja o wystawcach i firmach z wystawami.
 *
 *         Klasa wewnetrzna Exhibition Adapter jest odpowiedzialna za stworzenie wiersza dla
 *         kazdego z eksponatow znajdujacych sie w planie wystawienniczym
 */

public class ExhibitionsFragment extends CongressFragment {

    ExhibitionAdapter adapter;
    ListView exhibitionList;
	/**
	 * While this is null, getCount reports 0, so the list shows no rows.
	 */
	ArrayList <ExhibitionItem> exhibitions;
    VenueInfo venue;
	Button venueMapButton;
	boolean hasPlans;
    ProgressBar progressBar;
    private final int loadMode = 1;
    /**
     * Static, so every instance of this fragment shares it. onResume clears it once it starts a
     * reload.
     */
    public static boolean reloadNeeded;


    /**
     * Builds one row for each entry of the enclosing fragment's exhibitions list and reuses
     * recycled rows.
     */
    class ExhibitionAdapter extends BaseAdapter {

        private Context context;
        float baseWidth;
        float density;
        int imageWidth;
        private LayoutInflater inflater;

        public ExhibitionAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.density = this.context.getResources().getDisplayMetrics().density;
            this.baseWidth = (float) 200;
            // Image height in pixels from a 200 dp base. At density 2.0 this is round(200 × 2.0) =
            // 400 px, and at density 1.5 it is 300 px.
            this.imageWidth = Math.round(this.baseWidth * this.density);

        }

        @Override
        public int getCount() {
            if (exhibitions != null) {
                return exhibitions.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Assumes exhibitions is non-null and position is below its size, which holds when the
            // list asks only for positions under getCount.
            return exhibitions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {

            View row = arg1;
            if (row == null) {
                // Only a missing row is inflated. A recycled row still holds its old images until
                // removeAllViews below clears them.
                row = inflater.inflate(R.layout.exhibition_descr_list_elem, arg2, false);
            }
            TextView exhibitionName = (TextView) row.findViewById(R.id.exhibition_name);
            TextView exhibitionDescription = (TextView) row.findViewById(R.id.exhibition_descr);
            LinearLayout linearLayout = (LinearLayout) row.findViewById(R.id.exhibition_linearlayout);

            ExhibitionItem exhibition = exhibitions.get(position);


            // A null name or description blanks the field, so a recycled row never shows the
            // previous item's text.
            if (exhibition.getName() != null) {
                exhibitionName.setText(exhibition.getName().toUpperCase());
            } else {
                exhibitionName.setText("");
            }

            if (exhibition.getDescription() != null) {
                exhibitionDescription.setText(Html.fromHtml(exhibition.getDescription()));
            } else {
                exhibitionDescription.setText("");
            }

            linearLayout.removeAllViews();
            if (exhibition.getImages() != null) {
                for (int i = 0; i < exhibition.getImages().size(); i++) {
                    // An image is added only when ImageLoader returns a drawable for its path.
                    // Paths that give null are skipped.
                    if (ImageLoader.loadDrawable(exhibition.getImages().get(i).getImagePath(), getActivity()) != null) {
                        ImageView image = new ImageView(getActivity());
                        // The width wraps the drawable and the height is fixed at imageWidth.
                        // FIT_CENTER then scales the picture to fit that box.
                        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, imageWidth, Gravity.CENTER);
                        image.setLayoutParams(imageLayoutParams);
                        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        image.setImageDrawable(ImageLoader.loadDrawable(exhibition.getImages().get(i).getImagePath(), getActivity()));
                        linearLayout.addView(image);
                    }
                }
            }

            return row;
        }

    }





    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);               
        // Loading runs off the UI thread, and it is skipped when isLoaded() already reports data.
        if (!isLoaded()) {
            Thread thread = new Thread(loadTask);
            thread.start();
        }
        
    }

    @Override
    public void onCreate(Bundle savedInstance) {
    	super.onCreate(savedInstance);
    	adapter = new ExhibitionAdapter(getActivity());
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
    	
        View view = inflater.inflate(R.layout.exhibitions_view, container, false);
        exhibitionList = (ListView) view.findViewById(R.id.exhibitionslist);
        progressBar = (ProgressBar) view.findViewById(R.id.exhibitions_progress_large);
        venueMapButton = (Button) view.findViewById(R.id.exhibition_venue_map_button);

        ViewUtils.applyAnimation(exhibitionList, 1, 100);
        ViewUtils.applyAnimation(progressBar, 2, 50);

        return view;
	}

    /**
     * Both the start in onActivityCreated and the reload in onResume wrap this same Runnable in a
     * new Thread.
     */
    private Runnable loadTask = new ExhibitorLoadTask(this);


	@Override
	public void onResume() {

		super.onResume();
		// Reloads only when reloadNeeded is set and isLoaded() reports nothing loaded. The flag is
		// cleared after the thread starts.
		if (reloadNeeded && !isLoaded()) {
            Thread thread = new Thread(loadTask);
            thread.start();
            reloadNeeded = false;
		}
	}

	View.OnClickListener clickListener = new ShowDialogClickListener(this);

	Handler handler = new AdapterUpdateHandler(this);

}
