/*
 * Stand-in for the Fabric crash-report SDK (io.fabric.sdk.android.Fabric), which no registry here
 * serves: records the context and the kits it is started with, does nothing else.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static Fabric instance;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    /** Records the context and the kits. */
    public static Fabric with(Context context, Kit... kits) {
        // Each call replaces the instance here, whereas the library keeps the first one and
        // ignores later calls.
        instance = new Fabric(context, Collections.unmodifiableList(new ArrayList<>(Arrays.asList(kits))));
        return instance;
    }
}
