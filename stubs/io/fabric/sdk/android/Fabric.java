// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves: only the members this app calls.
// Nothing is reported anywhere, so starting the kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
