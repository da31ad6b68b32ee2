package pl.bramevex.myconf.app;

import android.app.Application;

import b.e.a.b.c.b_2;
import b.e.a.b.d_2;
import b.e.a.b.e_2;
import b.e.a.b.g_2;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.a_2;

import e.a.a.a.f_2;

import pl.bramevex.icu2019.R;

public class C4meApp extends Application {

    /**
     * Default display options must be built before the configuration that takes them. That
     * configuration is then handed to e_2.a().
     */
    @Override
    public void onCreate() {

        super.onCreate();

        f_2.a(this, new Crashlytics());
        a_2.a().a("android");

        // default image display options
        d_2.a_2 opts = new d_2.a_2();
        opts.a(new b_2());
        opts.d(true);
        opts.c(R.drawable.unknown);
        opts.a(true);
        opts.b(true);
        d_2 options = opts.a();

        g_2.a_2 builder = new g_2.a_2(getApplicationContext());
        builder.a(options);
        builder.a(100);
        g_2 config = builder.a();
        e_2.a().a(config);

    }
}
