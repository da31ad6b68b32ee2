package pl.bramevex.myconf.activities;

import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.model.Conference;

/**
 * Updates the displayed progress on the splash screen.
 */
class SplashScreenProgressTask implements Runnable {
    final SplashScreenView splashView;

    SplashScreenProgressTask(SplashScreenView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void run() {
        // Runs on each progress step, so the current congress is loaded from preferences every
        // time.
        this.splashView.progressBar.setProgress(this.splashView.progress);

        // switch the logotype with an animation at progress 40 if the current conference is not active
        Conference conference = CongressPrefs.loadCurrentCongress(this.splashView.getApplicationContext());
        // The swap needs progress exactly 40, so a run that skips that value never replaces the
        // logo.
        if ((conference != null) && (!conference.isActive()) && (this.splashView.progress == 40))
        {
            this.splashView.logoView.startAnimation(this.splashView.fadeOutAnimation);
            this.splashView.fadeOutAnimation.setAnimationListener(new SplashLogoAnimationListener(this));
        }
    }
}
