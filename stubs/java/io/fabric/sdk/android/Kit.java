/*
 * Stand-in for the Fabric SDK's Kit (io.fabric.sdk.android.Kit), which no registry here serves:
 * the base type of what Fabric.with is handed; it only records the Fabric it was started with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
    Fabric fabric;

    public Fabric getFabric() {
        return fabric;
    }
}
