// Stand-in for Google Play Services (com.google.android.gms.common), which no registry serves:
// only the members this app calls.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
}
