/*
 * Launcher screen driven by a main-thread Handler. onCreate posts stepRunnable, which raises
 * progress by STEP, lets SplashScreenProgressTask redraw from the shared progress and logo fields,
 * and reposts itself until progress reaches 100. Ten steps of 150 ms take about 1.5 s before
 * CongressManager is started and this screen finishes.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import pl.bramevex.icu2019.R;

/**
 * The launcher screen: shows the logo and a progress bar filling in steps of 10 (every 150 ms;
 * SplashScreenProgressTask draws each step and swaps the logo at 40), then opens the congress
 * list.
 */
public class SplashScreenView extends Activity {

    private static final int STEP = 10;
    private static final long STEP_DELAY = 150L;

    ProgressBar progressBar;
    int progress = 0;
    ImageView logoView;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;

    private final Handler handler = new Handler();
    private final Runnable progressTask = new SplashScreenProgressTask(this);
    private final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            // progress is raised before the task runs, so the task first sees 10 and last sees
            // 100.
            progress += STEP;
            progressTask.run();
            // The check uses the new value: at 90 the runnable reposts itself, and at 100 it opens
            // the congress list instead.
            if (progress < 100) {
                handler.postDelayed(this, STEP_DELAY);
            } else {
                startActivity(new Intent(getApplicationContext(), CongressManager.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        progressBar = (ProgressBar) findViewById(R.id.splash_progress);
        progressBar.setMax(100);
        logoView = (ImageView) findViewById(R.id.splash_logo);

        fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(300);
        fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(300);

        handler.postDelayed(stepRunnable, STEP_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callbacks keeps a later step from starting CongressManager after
        // this screen has been closed.
        handler.removeCallbacks(stepRunnable);
        super.onDestroy();
    }
}
