/*
 * Robolectric tests of the home list screen shown after login: the greeting and the list of
 * running events, opening an event with and without a network, switching screens from the floating
 * menu and leaving them with Back, and the About Us page. Each test logs in through the inherited
 * login helper and then drives views by id. Results are read from views, toasts, started intents
 * and the local tables. The static text and fab helpers are also called from InvitationTest.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.pririnex.krios.eventapp.mainone.fragments.About_us_fragment;
import com.pririnex.krios.eventapp.mainone.fragments.OldEventsActivity;
import com.pririnex.krios.eventapp.mainone.fragments.my_events_fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeListActivityTest extends UserSteps {

    @Test
    public void myEventsGreetAndOpenTheRunningEventWithFreshTables() throws Exception {
        HomeListActivity home = login("ben@example.com", "ben123");
        assertEquals("My Events", text(home, R.id.toolbar_txt));
        assertEquals("Welcome Ben Okafor", text(home, R.id.headersub));
        // The no-invitation header is shown, so this account has no pending invitation.
        assertTrue(home.findViewById(R.id.header_no_invitation).isShown());
        // Meanwhile another attendee writes in the group chat of the running event.
        serverCall("action", "add_record", "master_trno", "15", "userid", "1", "eventid", "1", "comment", "See you at the dinner");

        // The comment was added on the server before the event was opened, so finding it in
        // m_comments afterwards shows that opening the event pulls fresh rows into the local
        // tables.
        HomeGridActivity grid = openEvent(home, "Annual Sales Conference");

        assertEquals("Annual Sales Conference", text(grid, R.id.toolbar_txt));
        // stored returns the requested columns of the rows matching the where clause, so
        // get(0).get(0) is event 1's download_status, which reads "2" once the event has been
        // opened.
        assertEquals("2", stored("m_event_master", new String[]{"download_status"}, "trno=1").get(0).get(0));
        assertEquals(1, stored("m_comments", new String[]{"trno"}, "comment='See you at the dinner'").size());
    }

    @Test
    public void offlineTheRunningEventOpensFromStoreAndSaysSo() throws Exception {
        HomeListActivity home = login("ben@example.com", "ben123");
        // With no active network info the app sees no connection.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        tapRowWithText(home.findViewById(R.id.list), "Annual Sales Conference");

        assertEquals("Internet Disconnected", ShadowToast.getTextOfLatestToast());
        // Even offline the tap still starts HomeGridActivity, which works from the rows stored
        // earlier.
        assertEquals(HomeGridActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void menuSwitchesScreensAndBackReturnsThenLeaves() throws Exception {
        HomeListActivity home = login("ben@example.com", "ben123");

        fab(home, R.id.old_event);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_news) instanceof OldEventsActivity);
        assertEquals("Old Events", text(home, R.id.toolbar_txt));

        home.onBackPressed();
        // The first Back pops Old Events; idling the main looper runs the pending fragment
        // transaction before the frame is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_news) instanceof my_events_fragment);
        assertFalse(home.isFinishing());
        // With my events showing, a second Back finishes the activity because there is no fragment
        // left to pop.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aboutUsShowsThePageAndItsLink() throws Exception {
        HomeListActivity home = login("ben@example.com", "ben123");

        fab(home, R.id.aboutus);

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_news) instanceof About_us_fragment);
        assertEquals("About Us", text(home, R.id.toolbar_txt));
        assertTrue(text(home, R.id.txtappdevelope).startsWith("M-Event keeps everything about your event"));
        // The version line combines the app's version code and version name.
        assertEquals("Version code 15 and Version name 7.5", text(home, R.id.versionName));
        // Know More must start an ACTION_VIEW intent that carries a fixed page address.
        home.findViewById(R.id.txtKnowMore).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.vendor.example/en-in/compressors/downloads/total-air-solutions", link.getDataString());
    }

    /**
     * Reads the text of the view with this id; the cast throws ClassCastException if that view is
     * not a TextView.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the floating menu and taps one of its buttons. */
    static void fab(HomeListActivity home, int button) {
        ((FloatingActionMenu) home.findViewById(R.id.menu)).open(false);
        // The menu was opened without animation just above, so this button can be clicked at once.
        home.findViewById(button).performClick();
        // Idling runs the screen change that the click posts, so callers can check the frame and
        // the toolbar straight away.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
