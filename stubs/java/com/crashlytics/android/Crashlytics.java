/*
 * Stand-in for the Crashlytics crash-report kit (com.crashlytics.android.Crashlytics), which no
 * registry here serves: records the exceptions the app logs, sends nothing anywhere.
 */
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final List<Throwable> loggedExceptions = Collections.synchronizedList(new ArrayList<Throwable>());

    public static void logException(Throwable throwable) {
        loggedExceptions.add(throwable);
    }
}
