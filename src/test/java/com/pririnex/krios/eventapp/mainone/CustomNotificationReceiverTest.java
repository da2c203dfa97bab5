/*
 * Tests the push receiver by broadcasting the RECEIVE action to this package, with the payload as
 * JSON in the com.parse.Data extra. Each payload carries an alert, a type, a result and success
 * "1". The type decides the notification's title, what is stored, and where tapping it leads.
 * Invitations are written to m_event_master as downloaded and open the event's grid. OTP codes
 * mark the forgot-password prefs and open ForgotActivity. Notices and group messages go into their
 * own tables. An unknown type posts nothing.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pririnex.krios.eventapp.mainone.constants.MyConstants;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Broadcast notifications: the payload comes as JSON text in the extra com.parse.Data. */
public class CustomNotificationReceiverTest extends AppTest {

    /**
     * Sends one push and returns the notification posted with id 1, waiting until it exists.
     */
    private static Notification broadcast(String type, String result) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first keeps an earlier test's notification 1 from ending the wait at once.
        nm.cancelAll();
        JSONObject data = new JSONObject().put("alert", "You have a new message").put("type", type)
                .put("result", result).put("success", "1");
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", data.toString()));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(nm).getNotification(1) != null;
            }
        });
        return shadowOf(nm).getNotification(1);
    }

    @Test
    public void newInvitationIsStoredAndItsTapOpensTheEvent() throws Exception {
        login("ben@example.com", "ben123");
        Notification n = broadcast("new_invitation", PushMessageTest.INVITATION);
        assertEquals("New Invitation", PushMessageTest.title(n));
        assertEquals("Partner Summit", PushMessageTest.text(n));
        // One row for event 4, marked downloaded, shows the invitation was stored.
        assertEquals(1, PushMessageTest.db().getEventCount("m_event_master", "trno=4 and download_status='1'"));

        // Sending the content intent stands for the user tapping the notification.
        n.contentIntent.send();
        HomeGridActivity grid = waitForStart(HomeGridActivity.class);
        assertEquals("4", MyConstants.eventID);
        // The opened event becomes the current one, and its grid shows 3 tiles.
        assertEquals(3, grid.gridView.getAdapter().getItemCount());
    }

    @Test
    public void otpIsKeptAndItsTapOpensForgotPassword() throws Exception {
        Notification n = broadcast("OTP", "5831");
        assertEquals("5831", PushMessageTest.text(n));
        // The OTP push sets status_email to "done" in the forgotinfo prefs.
        assertEquals("done", RuntimeEnvironment.getApplication().getSharedPreferences("forgotinfo", 0).getString("status_email", ""));
        n.contentIntent.send();
        waitForStart(ForgotActivity.class);
    }

    @Test
    public void messagesAreStoredInTheirTables() throws Exception {
        login("ben@example.com", "ben123");
        Notification n = broadcast("notification", PushMessageTest.NOTICE);
        assertEquals("Message", PushMessageTest.title(n));
        assertEquals(1, PushMessageTest.db().getEventCount("m_notifications", "trno=9"));
        // A "<br/>" between the sender and the message is shown as a space in the notification
        // text.
        n = broadcast("group_message", "[{\"trno\":\"5\",\"eventid\":\"1\",\"notification\":\"Asha:<br/>See you\"}]");
        assertEquals("Asha: See you", PushMessageTest.text(n));
        assertEquals(1, PushMessageTest.db().getEventCount("m_user_notification", "trno=5"));
        n.contentIntent.send();
        waitForStart(HomeGridActivity.class);
        // The event id from the group message's payload becomes the current event.
        assertEquals("1", MyConstants.eventID);
    }

    @Test
    public void invitationOfTwoEventsMarksBothDownloaded() throws Exception {
        // Runs with no login. Both events in one result array must be stored, not just the first.
        broadcast("new_invitation", "[{\"trno\":\"4\",\"name\":\"Partner Summit\"},{\"trno\":\"5\",\"name\":\"Dealer Meet\"}]");
        assertEquals(2, PushMessageTest.db().getEventCount("m_event_master", "trno in (4, 5) and download_status='1'"));
    }

    @Test
    public void aPushOfAnUnknownTypePostsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject data = new JSONObject().put("alert", "You have a new message").put("type", "survey")
                .put("result", "[]").put("success", "1");
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", data.toString()));
        // One idle is enough here, since waiting would never end when nothing is posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }
}
