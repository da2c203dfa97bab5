// Stand-in for the Crashlytics crash-reporting kit, which no registry serves: only the members this app calls.
// It reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
