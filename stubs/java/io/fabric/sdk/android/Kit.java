/*
 * Stand-in for the Fabric SDK's Kit (io.fabric.sdk.android.Kit), which no registry here serves:
 * the base type of what Fabric.with is handed.
 */
package io.fabric.sdk.android;

/**
 * Empty here, whereas the library's Kit is generic and declares abstract members such as
 * getIdentifier and getVersion.
 */
public abstract class Kit {
}
