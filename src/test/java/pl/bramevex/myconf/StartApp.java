/*
 * Launches the app the way the launcher would and reports what its first real screen shows. start
 * brings up StandInServer through TestSupport, builds SplashScreenView from a MAIN/LAUNCHER
 * intent, waits for the splash to finish, then builds whichever activity the splash asked for. It
 * polls the screen's texts until they stop changing, prints them, and renders the window into a
 * 1080x1920 PNG.
 */
package pl.bramevex.myconf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import pl.bramevex.myconf.activities.SplashScreenView;

/**
 * The start command (README): starts the app as Android does, C4meApp then the launcher activity, with the stand-in
 * server up, and prints the texts of the screen that shows and writes its picture to target/start.png.
 * Run it by name: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        // The intent carries the launcher action and category, so the splash gets the same intent
        // as a launcher start; setClassName pairs the app package with the splash class.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("pl.bramevex.icu2019", SplashScreenView.class.getName());
        SplashScreenView splash = Robolectric.buildActivity(SplashScreenView.class, launcher).setup().get();
        // Waiting until the splash finishes gives it time to queue its next activity, which
        // startNext then takes from the started-activity queue; startNext throws AssertionError if
        // nothing was queued.
        TestSupport.waitFor(splash::isFinishing);
        Activity screen = TestSupport.startNext(splash);
        View root = screen.getWindow().getDecorView();
        // the lists fill from the stand-in's catalogue: wait until the screen stops changing
        java.util.List<String> shown = new java.util.ArrayList<>();
        // A one-element array, because the lambda cannot assign a captured local; it counts
        // consecutive polls that saw the same texts and drops back to 0 on any change.
        int[] stable = {0};
        TestSupport.waitFor(() -> {
            java.util.List<String> now = TestSupport.texts(root);
            stable[0] = now.equals(shown) ? stable[0] + 1 : 0;
            shown.clear();
            shown.addAll(now);
            // True only after 26 unchanged polls in a row. Each poll waits a 20 ms sleep plus 20
            // ms of looper time in waitFor, so the screen must stay quiet for about half a second,
            // within waitFor's 20 s limit.
            return stable[0] > 25;
        });
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : TestSupport.texts(root)) {
            System.out.println("  " + text);
        }
        // The view tree has no screen size yet, so it is measured and laid out at exactly
        // 1080x1920 before drawing, the same size as the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}
