/*
 * Initialises application-wide services at process start: crash reporting through Fabric with
 * Crashlytics, a Firebase Cloud Messaging subscription to the "android" topic, and the Universal
 * Image Loader singleton that other code uses to display images.
 */
package pl.bramevex.myconf.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import io.fabric.sdk.android.Fabric;

import pl.bramevex.icu2019.R;

public class C4meApp extends Application {

    /**
     * Default display options must be built before the configuration that takes them. That
     * configuration is then handed to ImageLoader.getInstance().
     */
    @Override
    public void onCreate() {

        super.onCreate();

        Fabric.with(this, new Crashlytics());
        FirebaseMessaging.getInstance().subscribeToTopic("android");

        // default image display options
        DisplayImageOptions.Builder opts = new DisplayImageOptions.Builder();
        opts.displayer(new SimpleBitmapDisplayer());
        opts.considerExifParams(true);
        // The unknown drawable is shown while an image loads. Loaded images are cached both in
        // memory and on disk, with EXIF orientation applied.
        opts.showImageOnLoading(R.drawable.unknown);
        opts.cacheInMemory(true);
        opts.cacheOnDisk(true);
        DisplayImageOptions options = opts.build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        builder.defaultDisplayImageOptions(options);
        // The disk cache is limited to 100 files.
        builder.diskCacheFileCount(100);
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);

    }
}
