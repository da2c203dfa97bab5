/*
 * Logging out from an open event's menu. After the user confirms, the "userinfo" session is
 * cleared but old_usertrno keeps the user's trno, and the event and message tables are emptied.
 * LogoutActivity then starts, finishes at once and opens LoginActivity with the task cleared.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LogoutTest extends AppTest {

    @Test
    public void logoutClearsTheSessionAndLeavesTheLoginScreen() throws Exception {
        HomeGridActivity grid = openEvent(login("ben@example.com", "ben123"), "Annual Sales Conference");
        shadowOf(grid).clickMenuItem(R.id.menu_logout);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to logout ?", shadowOf(ask).getMessage().toString());
        // Confirming uses the positive button; idling the main looper runs the logout work that
        // the click posts before the checks below.
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
        assertEquals("", user.getString("status", "x"));
        assertEquals("2", user.getString("old_usertrno", ""));
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // A null where clause counts every row of the table.
        assertEquals(0, db.getEventCount("m_event_master", null));
        assertEquals(0, db.getEventCount("m_message_to_admin", null));

        Intent logout = nextStarted();
        assertEquals(LogoutActivity.class.getName(), logout.getComponent().getClassName());
        // The captured intent is used to build a real LogoutActivity, to see what it does when
        // created.
        LogoutActivity screen = Robolectric.buildActivity(LogoutActivity.class, logout).setup().get();
        assertTrue(screen.isFinishing());
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes the earlier screens, so Back from login cannot return
        // to them.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
