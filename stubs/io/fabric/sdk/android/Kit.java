// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves: only the members this app calls.
package io.fabric.sdk.android;

/** A service that Fabric.with starts, such as crash reporting. */
public abstract class Kit {
}
