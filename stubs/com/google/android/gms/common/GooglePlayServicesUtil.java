// Stand-in for Google Play Services (com.google.android.gms.common), which no registry serves:
// only the members this app calls. The services are there unless a test sets the device's status.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    /** What the device's services answer; ConnectionResult.SUCCESS unless a test sets another. */
    public static int status = ConnectionResult.SUCCESS;

    public static int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new Dialog(activity);
    }
}
