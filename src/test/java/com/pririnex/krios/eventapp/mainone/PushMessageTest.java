/*
 * Tests push delivery end to end. push builds a RECEIVE broadcast with message, type, result and
 * success extras, then waits until the receiver starts a service. It then runs
 * GCMNotificationIntentService on that intent and waits for notification id 1. The tests check the
 * notification's title and text, the rows or preferences it stores, and where its content intent
 * leads. That is the event grid when logged in, login when logged out, the forgot-password screen
 * for an OTP, or the splash screen when success is not "1".
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push messages as the push service delivers them: a RECEIVE broadcast to GcmBroadcastReceiver. */
public class PushMessageTest extends AppTest {

    /**
     * A single event, trno 4; its facilities field is itself a JSON-encoded array of three ids, so
     * it is escaped twice.
     */
    static final String INVITATION = "[{\"trno\":\"4\",\"name\":\"Partner Summit\",\"fromdate\":\"2030-01-10\","
            + "\"to_date\":\"2030-01-11\",\"facilities\":\"[\\\"1\\\",\\\"4\\\",\\\"7\\\"]\",\"status\":\"-1\"}]";
    /**
     * One notice for event 1 and user 2.
     */
    static final String NOTICE = "[{\"trno\":\"9\",\"eventid\":\"1\",\"userid\":\"2\",\"notification\":\"Buses leave at 6 pm\"}]";

    /** Delivers the message, runs the service the receiver starts and returns the notification it posts. */
    private static Notification push(String type, String result) throws Exception {
        // Success "1" is the case that stores the result and opens its own screen.
        return push(type, result, "1");
    }

    private static Notification push(String type, String result, String success) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The broadcast is addressed to the app's package as its category, as the push service
        // delivers it.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        message.putExtra("message", "You have a new message").putExtra("type", type)
                .putExtra("result", result).putExtra("success", success);
        app.sendBroadcast(message);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedService leaves the intent queued, so getNextStartedService below
                // can still take it.
                return shadowOf(app).peekNextStartedService() != null;
            }
        });
        // The service is built from the receiver's intent and given a single start command, so it
        // posts its notification.
        Robolectric.buildService(GCMNotificationIntentService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(nm).getNotification(1) != null;
            }
        });
        return shadowOf(nm).getNotification(1);
    }

    static String title(Notification n) {
        // Concatenating with "" gives "null" for a missing extra instead of throwing.
        return "" + n.extras.getCharSequence(Notification.EXTRA_TITLE);
    }

    static String text(Notification n) {
        return "" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    static DataBaseHelper db() {
        return new DataBaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newInvitationIsStoredAndItsTapOpensTheEvent() throws Exception {
        login("ben@example.com", "ben123");
        Notification n = push("new_invitation", INVITATION);
        assertEquals("New Invitation", title(n));
        assertEquals("Partner Summit", text(n));
        // The invitation is stored as event 4, still pending (status -1) and marked downloaded.
        assertEquals(1, db().getEventCount("m_event_master", "trno=4 and status='-1' and download_status='1'"));

        n.contentIntent.send();
        HomeGridActivity grid = waitForStart(HomeGridActivity.class);
        // Tapping opens the grid for event 4, whose three listed facilities give three tiles.
        assertEquals("4", MyConstants.eventID);
        assertEquals(3, grid.gridView.getAdapter().getItemCount());
    }

    @Test
    public void loggedOutTapOpensLogin() throws Exception {
        // With nobody logged in, the tap leads to the login screen.
        push("new_invitation", INVITATION).contentIntent.send();
        waitForStart(LoginActivity.class);
    }

    @Test
    public void otpIsKeptAndItsTapOpensForgotPassword() throws Exception {
        Notification n = push("OTP", "5831");
        assertEquals("OTP", title(n));
        assertEquals("5831", text(n));
        SharedPreferences forgot = RuntimeEnvironment.getApplication().getSharedPreferences("forgotinfo", 0);
        // The OTP is kept under "OTP" in the forgotinfo preferences, where the forgot-password
        // screen can find it.
        assertEquals("5831", forgot.getString("OTP", ""));

        n.contentIntent.send();
        ForgotActivity screen = waitForStart(ForgotActivity.class);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.edt_otp_forgotPass).getVisibility());
    }

    @Test
    public void notificationIsStoredAndItsTapOpensItsEvent() throws Exception {
        login("ben@example.com", "ben123");
        Notification n = push("notification", NOTICE);
        assertEquals("Message", title(n));
        assertEquals("Buses leave at 6 pm", text(n));
        assertEquals(1, db().getEventCount("m_notifications", "trno=9 and notification='Buses leave at 6 pm'"));

        n.contentIntent.send();
        waitForStart(HomeGridActivity.class);
        // Tapping the notice opens the grid for the notice's event, event 1.
        assertEquals("1", MyConstants.eventID);
    }

    @Test
    public void groupMessageIsStoredAsOneLine() throws Exception {
        login("ben@example.com", "ben123");
        Notification n = push("group_message",
                "[{\"trno\":\"5\",\"eventid\":\"1\",\"userid\":\"1\",\"notification\":\"Asha:<br/>See you at dinner\"}]");
        assertEquals("Message", title(n));
        // The <br/> in the message becomes a space, so the text shows as one line.
        assertEquals("Asha: See you at dinner", text(n));
        assertEquals(1, db().getEventCount("m_user_notification", "trno=5 and eventid='1'"));
    }

    @Test
    public void invitationOfTwoEventsMarksBothDownloaded() throws Exception {
        push("new_invitation", "[{\"trno\":\"4\",\"name\":\"Partner Summit\"},{\"trno\":\"5\",\"name\":\"Dealer Meet\"}]");
        // Both events in the array are marked downloaded, not just the first.
        assertEquals(2, db().getEventCount("m_event_master", "trno in (4, 5) and download_status='1'"));
    }

    @Test
    public void aMessageNotMarkedSuccessShowsItsTextAndOpensTheApp() throws Exception {
        Notification n = push("notification", NOTICE, "0");
        // With success "0" the notification shows the broadcast's message text, and its tap opens
        // the splash screen.
        assertEquals("You have a new message", text(n));
        n.contentIntent.send();
        waitForStart(SplashActivity.class);
    }
}
