package pl.bramevex.myconf.activities;

import android.view.View;
import android.view.animation.Animation;

import pl.bramevex.icu2019.R;

/**
 * Listens to the end of the fade out animation of the logotype displayed on the splash screen
 * to replace the logotype and fade it in.
 */
class SplashLogoAnimationListener implements Animation.AnimationListener {
    final SplashScreenProgressTask splashTask;

    SplashLogoAnimationListener(SplashScreenProgressTask splashTask)
    {
        this.splashTask = splashTask;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The logo is hidden while its image is swapped, so the old image is not shown again
        // between the fade out and the fade in.
        this.splashTask.splashView.logoView.setVisibility(View.GONE);
        this.splashTask.splashView.logoView.setImageResource(R.drawable.pcss_new_white_logo);
        // The fade in starts before the view is made visible, so the new logo appears through the
        // animation rather than at once.
        this.splashTask.splashView.logoView.startAnimation(this.splashTask.splashView.fadeInAnimation);
        this.splashTask.splashView.logoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
