/*
 * Tests of the invitation flow for the user signed in by loginAsha. The pending invitation is
 * listed and opened to its details, then accepted or rejected; after either answer a new
 * HomeListActivity starts with no pending invitation. Results are checked in three places: the
 * views, the local m_event_master and m_scheduleinfo rows, and the status the server returns for
 * user 1. A last test lists the same rows under a Persian default locale.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pririnex.krios.eventapp.mainone.fragments.event_detail_fragment;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InvitationTest extends UserSteps {

    @Test
    public void newInvitationsListOpensTheDetails() throws Exception {
        HomeListActivity home = loginAsha();

        HomeListActivityTest.fab(home, R.id.new_invitation);
        assertEquals("New Invitations", HomeListActivityTest.text(home, R.id.toolbar_txt));
        ListView list = (ListView) home.findViewById(R.id.lst_new_invitation);
        // Exactly one new invitation is listed for this user.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Product Launch Summit", ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString());
        // The click is given the row that the adapter built; the details load after the click
        // returns, so the test polls with waitFor.
        list.performItemClick(row, 0, 0);
        waitFor(detailShown(home));

        assertTrue(home.findViewById(R.id.lin_buttons).isShown());
        // Opening the details records the event's trno, 2, in the shared MyConstants.eventID.
        assertEquals("2", com.pririnex.krios.eventapp.mainone.constants.MyConstants.eventID);
    }

    @Test
    public void acceptStoresTheEventAndItLeavesTheInvitations() throws Exception {
        HomeListActivity home = openInvitation();

        home.findViewById(R.id.btn_accept).performClick();
        // Accepting finishes this screen and starts a new HomeListActivity; waitForStart returns
        // that new instance.
        HomeListActivity after = waitForStart(HomeListActivity.class);

        assertTrue(home.isFinishing());
        assertTrue(after.findViewById(R.id.header_no_invitation).isShown());
        // The rows print as one row: status 1 and download_status 2 for event 2.
        assertEquals("[[1, 2]]", stored("m_event_master", new String[]{"status", "download_status"}, "trno=2").toString());
        // The accepted event's schedule is stored too, checked here by its session titled Launch.
        assertEquals(1, stored("m_scheduleinfo", new String[]{"trno"}, "eventid=2 and title='Launch'").size());
        // The server now also holds status 1 for this user on event 2.
        assertEquals("1", serverStatus("2"));
        // The event starts in 14 days: my events list only the events running today.
        android.view.ViewGroup running = (android.view.ViewGroup) after.findViewById(R.id.list);
        assertEquals(1, running.getChildCount());
        assertEquals("Annual Sales Conference",
                ((android.widget.TextView) running.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void rejectAsksForAReasonAndTheInvitationLeaves() throws Exception {
        HomeListActivity home = openInvitation();

        home.findViewById(R.id.btn_reject).performClick();
        // Tapping Reject opens a dialog that asks for a reason.
        Dialog reason = ShadowDialog.getLatestDialog();
        assertEquals("Can you share, why would we miss you?",
                ((android.widget.TextView) reason.findViewById(R.id.txt_Comment_title)).getText().toString());
        // Sending with an empty reason is refused with a toast and the dialog stays open, so the
        // same dialog is filled in and sent again below.
        reason.findViewById(R.id.Comment_send).performClick();
        assertEquals("Please Enter Reason First", ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.comment_text)).setText("Travelling that week");
        reason.findViewById(R.id.Comment_send).performClick();
        HomeListActivity after = waitForStart(HomeListActivity.class);

        assertTrue(after.findViewById(R.id.header_no_invitation).isShown());
        // A rejection stores status 0 both locally and on the server.
        assertEquals("0", stored("m_event_master", new String[]{"status"}, "trno=2").get(0).get(0));
        assertEquals("0", serverStatus("2"));
    }

    @Test
    public void withPersianDigitsTheRunningEventAndTheInvitationStillShow() throws Exception {
        // The device locale is saved here and restored in finally, so later tests run under it.
        Locale device = Locale.getDefault();
        // Under the "fa" default locale, number and date formatting that uses the default locale
        // can produce Persian digits. The test checks that the running event and the invitation
        // are still listed.
        Locale.setDefault(new Locale("fa"));
        try {
            HomeListActivity home = loginAsha();
            assertEquals(1, ((android.view.ViewGroup) home.findViewById(R.id.list)).getChildCount());
            assertEquals(1, ((android.view.ViewGroup) home.findViewById(R.id.list_new_invitation)).getChildCount());

            HomeListActivityTest.fab(home, R.id.new_invitation);

            ListView list = (ListView) home.findViewById(R.id.lst_new_invitation);
            assertTrue(list.isShown());
            assertEquals(1, list.getAdapter().getCount());
        } finally {
            Locale.setDefault(device);
        }
    }

    /** Asha taps her invitation among my events; the details with Accept and Reject show. */
    private static HomeListActivity openInvitation() throws Exception {
        HomeListActivity home = loginAsha();
        // The header must be hidden, meaning my events lists a pending invitation for this user.
        assertFalse(home.findViewById(R.id.header_no_invitation).isShown());
        tapRowWithText(home.findViewById(R.id.list_new_invitation), "Product Launch Summit");
        waitFor(detailShown(home));
        return home;
    }

    private static Callable<Boolean> detailShown(final HomeListActivity home) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Ready only when the detail fragment sits in the frame and its Accept/Reject
                // container exists, because a fragment can be attached before its view is built.
                return home.getSupportFragmentManager().findFragmentById(R.id.frame_news) instanceof event_detail_fragment
                        && home.findViewById(R.id.lin_buttons) != null;
            }
        };
    }

    /** Asha's invitation status for the event as the server keeps it. */
    private static String serverStatus(String eventId) throws Exception {
        // Asks the server for user 1's events with the eventrecovery_new action, then scans
        // result.m_event_master for the row whose trno matches.
        JSONArray events = serverCall("action", "eventrecovery_new", "userid", "1").getJSONObject("result").getJSONArray("m_event_master");
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getString("trno").equals(eventId)) return events.getJSONObject(i).getString("status");
        }
        // Null when the server does not list the event for this user.
        return null;
    }
}
