package com.pririnex.krios.eventapp.mainone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network. The context is kept in a static field because
 * callers build an instance and then call the static check.
 */
public class ConnectionDetector {

    private static Context _context;

    public ConnectionDetector(Context context) {
        _context = context.getApplicationContext();
    }

    public static boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return false;
    }
}
