/*
 * Starts the app the way the launcher would: it resolves the launcher intent to the splash
 * activity, then watches the splash fill its progress bar and hand over to the congress manager.
 * It checks that the logo draws over the splash colour, and it reads the progress at a fixed point
 * of main-looper time. Once the splash finishes, the next started activity must be a congress
 * manager showing the ICU card.
 */
package pl.bramevex.myconf.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.activities.CongressManager;
import pl.bramevex.myconf.activities.SplashScreenView;
import pl.bramevex.myconf.app.C4meApp;

/** The app starts as Android starts it: splash with progress and logo, then the congress list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashFillsThenOpensTheCongressList() {
        TestSupport.server();
        // The test application must be the app's own C4meApp, so its startup code runs as it would
        // on a device.
        assertTrue(RuntimeEnvironment.getApplication() instanceof C4meApp);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent must resolve through the manifest to the splash activity, so the
        // test starts from the same entry point a device uses.
        assertEquals(SplashScreenView.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name);

        SplashScreenView splash = Robolectric.buildActivity(SplashScreenView.class, launcher).setup().get();
        ProgressBar progress = splash.findViewById(R.id.splash_progress);
        ImageView logo = splash.findViewById(R.id.splash_logo);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // the logo shows on the splash's blue
        assertNotEquals(splash.getColor(R.color.actionbar_primary), ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(0, 0));
        // After 460 ms of main-looper time the bar must read exactly 30 and the splash must still
        // be open, which pins the splash's progress timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(460));
        assertEquals(30, progress.getProgress());
        assertTrue(!splash.isFinishing());

        // The test waits for the splash to finish; by then its bar has reached 100.
        TestSupport.waitFor(splash::isFinishing);
        assertEquals(100, progress.getProgress());
        CongressManager list = TestSupport.startNext(splash);
        // The manager started by the splash must already list the ICU congress on its top card.
        assertTrue(Cards.shown(list, "TOP_FRAGMENT_TAG").contains(Cards.ICU));
    }
}
