package com.pririnex.krios.eventapp.mainone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/** Helpers for the event screens: Ben (no OTP) opens the running event's grid. */
public abstract class EventTest extends AppTest {

    protected static HomeGridActivity grid() throws Exception {
        return openEvent(login("ben@example.com", "ben123"), "Annual Sales Conference");
    }

    protected static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
