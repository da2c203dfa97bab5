/*
 * Tests of the login screen. Valid credentials store the session and the device record; empty or
 * wrong input is refused; a different user's login clears the previous user's rows; and an
 * outdated Play services status ends the wait dialog. Most tests go through type, which builds a
 * fresh LoginActivity, fills both fields and taps login. Results are read from the "userinfo"
 * SharedPreferences, the local database, toasts and alert dialogs.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * Builds and sets up a new LoginActivity on every call, fills the user and password fields,
     * taps login and returns at once without waiting for the login to finish.
     */
    private static LoginActivity type(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static DataBaseHelper db() {
        // A new helper is created for each query; getEventCount counts the rows of a table that
        // match a where clause.
        return new DataBaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void goodCredentialsStoreTheUserAndOpenHome() throws Exception {
        login("ben@example.com", "ben123");
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
        // The session keys written on success are the status, the user's trno 2 and the display
        // name.
        assertEquals("Loged In", user.getString("status", ""));
        assertEquals("2", user.getString("usertrno", ""));
        assertEquals("Ben Okafor", user.getString("username", ""));
        // Exactly one event_user_master row for this user carries this device's IMEI and a
        // non-empty gcm_regid.
        assertEquals(1, db().getEventCount("event_user_master", "trno=2 and imei_no='356938035643809' and gcm_regid<>''"));
        // Three events were downloaded at login, each marked with download_status 2.
        assertEquals(3, db().getEventCount("m_event_master", "download_status='2'"));
    }

    @Test
    public void emptyFieldsAreRefused() {
        type("", "ben123");
        assertEquals("Please enter User Name", ShadowToast.getTextOfLatestToast());
        // A password of one space is refused in the same way as an empty one.
        type("ben@example.com", " ");
        assertEquals("Please enter Password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badCredentialsShowTheInvalidAlert() throws Exception {
        final LoginActivity login = type("ben@example.com", "wrong");
        // The login answer arrives asynchronously, so waitFor polls until a real alert appears; a
        // ProgressDialog is itself an AlertDialog and must be skipped.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the progress dialog shown while the login runs is an AlertDialog too
                return ShadowAlertDialog.getLatestAlertDialog() != null
                        && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog);
            }
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.alert_dialog_invalid_msg), shadowOf(alert).getMessage().toString());
        // The login screen stays open after a failed attempt.
        assertTrue(!login.isFinishing());
    }

    /** After Ben changes his password (session cleared, tables kept), Asha's login drops Ben's rows. */
    @Test
    public void anotherUsersLoginClearsThePreviousUsersTables() throws Exception {
        login("ben@example.com", "ben123");
        // Before the switch, the user with trno 2 owns one message row.
        assertEquals(1, db().getEventCount("m_message_to_admin", "userid='2'"));
        // Sets up the state left by a password change: usertrno and status are cleared, and the
        // previous user's trno is kept in old_usertrno.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putString("old_usertrno", "2").putString("usertrno", "").putString("status", "").commit();
        type("asha@example.com", "asha123");
        // This user's login goes on to RegistrationOTP.
        waitForStart(RegistrationOTP.class);
        assertEquals(0, db().getEventCount("m_message_to_admin", "userid='2'"));
        // Event 2 is stored for the new user with status -1.
        assertEquals(1, db().getEventCount("m_event_master", "trno=2 and status='-1'"));
    }

    /** On a device whose Play services need an update the login says so and ends its "Please wait". */
    @Test
    public void loginWithoutCurrentPlayServicesEndsThePleaseWait() throws Exception {
        // status is a static field that the login code reads; it is set back to SUCCESS in finally
        // so later tests are unaffected.
        GooglePlayServicesUtil.status = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        try {
            type("ben@example.com", "ben123");
            waitForToast("This device doesn't support Play services, App will not work normally");
            // The latest alert, which is the wait dialog, is no longer showing.
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            GooglePlayServicesUtil.status = ConnectionResult.SUCCESS;
        }
    }
}
