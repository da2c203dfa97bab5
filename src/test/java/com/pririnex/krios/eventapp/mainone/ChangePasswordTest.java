/*
 * Tests changing the password from an event grid's options menu. The helper fills the old, new and
 * confirmation fields and submits. With the right old password, a success alert appears and the
 * stored login status becomes empty. Its negative button returns to login, where the new password
 * works. A wrong old password gives a toast and keeps the status "Loged In".
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChangePasswordTest extends AppTest {

    /** Ben's event grid, its options menu's Change Password, the three fields filled and sent. */
    private static HomeGridActivity changePassword(String old, String password) throws Exception {
        HomeGridActivity grid = openEvent(login("ben@example.com", "ben123"), "Annual Sales Conference");
        shadowOf(grid).clickMenuItem(R.id.menu_changepass);
        // Idling shows the dialog the menu item opens before its fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) grid.findViewById(R.id.edt_password_changepass)).setText(old);
        ((EditText) grid.findViewById(R.id.edt_passwordnew_changepass)).setText(password);
        ((EditText) grid.findViewById(R.id.edt_passwordnewconform_changepass)).setText(password);
        // The new password goes into both new fields, so the tests differ only in the old
        // password.
        grid.findViewById(R.id.btn_submit).performClick();
        return grid;
    }

    @Test
    public void rightOldPasswordChangesItAndOpensLogin() throws Exception {
        changePassword("ben123", "ben789");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                // The latest alert is null, or holds another message, until the server's answer
                // has been handled.
                return alert != null && "Your password updated successfully".equals(shadowOf(alert).getMessage().toString());
            }
        });
        // The default "x" makes this pass only if "status" is stored as an empty string, not if it
        // is missing.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getString("status", "x"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        waitForStart(LoginActivity.class);
        // Logging in with the new password shows the server kept the change.
        login("ben@example.com", "ben789");
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        changePassword("ben000", "ben789");
        waitForToast("Please enter your correct old password");
        assertEquals("Loged In", RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getString("status", ""));
    }
}
