/*
 * Tests where the splash screen leads after advancing the clock by 3600. Logged out, it finishes
 * and opens login. Logged in and online, it recovers the user's events, raising the events with
 * download_status '1' from 0 to 3, and opens home. It also opens home when the recovered data
 * can't be stored, when the server can't be reached, and when the device is offline, which also
 * shows a toast.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTest {

    @Test
    public void loggedOutStartEndsOnLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(3600);
        LoginActivity login = waitForStart(LoginActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }

    /** Online, the start recovers the user's events (eventrecovery_new marks each one known, 1) and opens home. */
    @Test
    public void loggedInStartRecoversTheEventsAndOpensHome() throws Exception {
        login("ben@example.com", "ben123");
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // Right after login no event has download_status '1', so the 3 counted later come from the
        // splash's recovery.
        assertEquals(0, db.getEventCount("m_event_master", "download_status='1'"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(3600);
        waitForStart(HomeListActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(3, db.getEventCount("m_event_master", "download_status='1'"));
    }

    /** A recovered event the app cannot store (a field its database lacks) still leaves the splash for home. */
    @Test
    public void recoveryThatCannotBeStoredStillOpensHome() throws Exception {
        login("ben@example.com", "ben123");
        // The column is added on the server's table only, so the recovered rows carry a field the
        // app's own table lacks.
        server.exec("alter table m_event_master add column venue_code varchar");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(3600);
        waitForStart(HomeListActivity.class);
        assertTrue(splash.isFinishing());
    }

    /** With the server out of reach (no reply at all) the start still moves on to home. */
    @Test
    public void unreachableServerStillLeavesTheSplash() throws Exception {
        login("ben@example.com", "ben123");
        String url = UserFunctions.webservice_URL;
        // The service URL is a static field shared by every test, so it is swapped for a loopback
        // address on port 1 and restored in finally.
        UserFunctions.webservice_URL = "http://127.0.0.1:1/";
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            advance(3600);
            waitForStart(HomeListActivity.class);
        } finally {
            UserFunctions.webservice_URL = url;
        }
    }

    @Test
    public void offlineStartGoesByTheSavedState() throws Exception {
        login("ben@example.com", "ben123");
        // A null active network makes the app see no connection, so the splash decides from what
        // was saved at login and shows the disconnected toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        advance(3600);
        waitForStart(HomeListActivity.class);
        assertEquals("Internet Disconnected", ShadowToast.getTextOfLatestToast());
    }
}
