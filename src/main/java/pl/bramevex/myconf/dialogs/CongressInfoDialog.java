/*
 * Shows a congress's banner, logo, title, date and place in a dialog without a title bar.
 * newInstance stores the five strings as arguments, onCreate copies them into fields, and
 * onCreateView loads the two images through Universal Image Loader and fills the text views. The
 * constructor builds one set of display options per image. Each set uses a single placeholder for
 * loading, empty URI and failure, so a missing or broken image looks the same as one still
 * loading.
 */
package pl.bramevex.myconf.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import pl.bramevex.icu2019.R;

public class CongressInfoDialog extends DialogFragment {

    private String iconUrl;
    private String bannerUrl;
    private String title;
    private String date;
    private String place;
    private com.nostra13.universalimageloader.core.DisplayImageOptions bannerOptions;
    private com.nostra13.universalimageloader.core.DisplayImageOptions logoOptions;

    /**
     * The options are built in the constructor, which also runs when the framework recreates the
     * fragment, so both option fields are set before onCreateView uses them.
     */
    public CongressInfoDialog() {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder1 = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder1.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
        // considerExifParams makes the loader honour orientation stored in the image's EXIF data.
        builder1.considerExifParams(true);
        builder1.showImageOnLoading(R.drawable.drawer_bg);
        builder1.showImageForEmptyUri(R.drawable.drawer_bg);
        builder1.showImageOnFail(R.drawable.drawer_bg);
        // Caching in memory and on disk lets a reopened dialog show the same URL without
        // downloading it again.
        builder1.cacheInMemory(true);
        builder1.cacheOnDisk(true);

        bannerOptions = builder1.build();

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder2 = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder2.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
        builder2.considerExifParams(true);
        builder2.showImageOnLoading(R.drawable.grey_c4me_placeholder);
        builder2.showImageForEmptyUri(R.drawable.grey_c4me_placeholder);
        builder2.showImageOnFail(R.drawable.grey_c4me_placeholder);
        builder2.cacheInMemory(true);
        builder2.cacheOnDisk(true);

        logoOptions = builder2.build();
    }

    /**
     * The values travel as arguments rather than fields, so they survive the fragment being
     * recreated.
     */
    public static CongressInfoDialog newInstance(String iconUrl, String bannerUrl, String title, String date, String place) {
        CongressInfoDialog fragment = new CongressInfoDialog();
        Bundle args = new Bundle();
        args.putString(ICON_PARAM, iconUrl);
        args.putString(BANNER_PARAM, bannerUrl);
        args.putString(TITLE_PARAM, title);
        args.putString(DATE_PARAM, date);
        args.putString(PLACE_PARAM, place);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ICON_PARAM = "ICON_PARAM";
    private static final String BANNER_PARAM = "BANNER_PARAM";
    private static final String TITLE_PARAM = "TITLE_PARAM";
    private static final String DATE_PARAM = "DATE_PARAM";
    private static final String PLACE_PARAM = "PLACE_PARAM";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null; onCreateView then shows both placeholders and
        // leaves the text views as the layout defines them.
        if (getArguments() != null) {
            iconUrl = getArguments().getString(ICON_PARAM);
            bannerUrl = getArguments().getString(BANNER_PARAM);
            title = getArguments().getString(TITLE_PARAM);
            date = getArguments().getString(DATE_PARAM);
            place = getArguments().getString(PLACE_PARAM);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog's content is set, which is why
        // this happens here and not in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.congress_info_dialog, container);
        ImageView bannerImage = (ImageView) view.findViewById(R.id.congress_banner_image);
        // A URL that is null, empty or the literal text "null" skips the loader and shows the
        // banner placeholder directly.
        if ((bannerUrl != null) && (! bannerUrl.isEmpty()) && ! "null".equals(bannerUrl)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(bannerUrl, bannerImage, bannerOptions);
        } else {
            // This is the same drawable bannerOptions uses, so a skipped load looks like a failed
            // one.
            bannerImage.setImageResource(R.drawable.drawer_bg);
        }
        ImageView logoImage = (ImageView) view.findViewById(R.id.congress_logo_image);
        // Same three checks as the banner; the logo placeholder matches logoOptions.
        if ((iconUrl != null) && (! iconUrl.isEmpty()) && ! "null".equals(iconUrl)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(iconUrl, logoImage, logoOptions);
        } else {
            logoImage.setImageResource(R.drawable.grey_c4me_placeholder);
        }
        TextView titleText = (TextView) view.findViewById(R.id.congress_title);
        // Null strings leave the layout's default text in place.
        if (title != null) {
            titleText.setText(title);
        }
        TextView dateText = (TextView) view.findViewById(R.id.date_text);
        if (date != null) {
            dateText.setText(date);
        }
        TextView placeText = (TextView) view.findViewById(R.id.place_text);
        if (place != null) {
            placeText.setText(place);
        }
        return view;
    }
}
