/*
 * Drives the forgot-password flow from the login screen's link against the test server. An e-mail
 * gets an OTP, and the OTP the server really sent unlocks a new-password form. The new password
 * must be typed the same way twice, and login then accepts it without the password being kept in
 * shared preferences. Other tests show that a wrong OTP leaves the form hidden and that an unknown
 * e-mail gets no OTP step. Each step's result comes as an alert that must be acknowledged, or as a
 * toast, and confirm() waits for the alert before tapping it.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ForgotActivityTest extends AppTest {

    private static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Waits for the task's alert with that message and taps its Ok. */
    private static void confirm(final String message) throws Exception {
        // Polls until the latest alert shows exactly this message. Trailing spaces count, as in
        // "Your OTP Sent ".
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                return alert != null && alert.isShowing() && message.equals(shadowOf(alert).getMessage().toString());
            }
        });
        // These alerts are acknowledged with their negative button. Idling the main looper then
        // runs what the click posted, such as starting the next screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From Login's link: the e-mail gets an OTP (step1); returns the screen that asks for it. */
    private static ForgotActivity requestOtp(String email) throws Exception {
        // setup() runs the login screen through create, start and resume, so its link can be
        // clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forget_pin).performClick();
        ForgotActivity forgot = waitForStart(ForgotActivity.class);
        type(forgot, R.id.edt_username_forgotPass, email);
        forgot.findViewById(R.id.btn_sendotp_forgotPass).performClick();
        confirm("Your OTP Sent ");
        // Acknowledging the OTP alert starts ForgotActivity again, and that second instance is the
        // one that takes the OTP.
        return waitForStart(ForgotActivity.class);
    }

    @Test
    public void otpFromTheMailResetsThePasswordAndLoginTakesIt() throws Exception {
        ForgotActivity forgot = requestOtp("ben@example.com");
        // The restarted screen keeps the e-mail typed before.
        assertEquals("ben@example.com", ((EditText) forgot.findViewById(R.id.edt_username_forgotPass)).getText().toString());
        // server.sentOtp returns the OTP the server generated for that address, as if read from
        // the mail.
        type(forgot, R.id.edt_otp_forgotPass, server.sentOtp("ben@example.com"));
        forgot.findViewById(R.id.btn_submit_otp).performClick();
        confirm("Please reset your Password");
        // Only an accepted OTP reveals the new-password section.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.lin_changePass).getVisibility());

        type(forgot, R.id.edt_new_pass, "ben456");
        // The mismatch is caught on the device with a toast, before any request.
        type(forgot, R.id.edt_confirm_pass, "ben457");
        forgot.findViewById(R.id.btn_sendchangePassResq).performClick();
        assertEquals("New Password & Confirm Password must be same..", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.edt_confirm_pass, "ben456");
        forgot.findViewById(R.id.btn_sendchangePassResq).performClick();
        confirm("Your password updated successfully");

        // the new password is kept nowhere on the device: the login screen offers the e-mail only
        LoginActivity login = waitForStart(LoginActivity.class);
        // The login screen fills in the e-mail but leaves the password empty.
        assertEquals("ben@example.com", ((EditText) login.findViewById(R.id.edt_username)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.edt_password)).getText().toString());
        type(login, R.id.edt_password, "ben456");
        login.findViewById(R.id.btn_login).performClick();
        waitForStart(HomeListActivity.class);
        // After logging in with the new password, neither preferences file holds a password.
        for (String prefs : new String[]{"userforgotpassinfo", "signupdetails"}) {
            assertEquals("", login.getSharedPreferences(prefs, 0).getString("password", ""));
        }
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        ForgotActivity forgot = requestOtp("ben@example.com");
        // Chooses a value that is certain to differ from the real OTP: "1001" if the OTP is
        // "1000", otherwise "1000".
        String wrong = server.sentOtp("ben@example.com").equals("1000") ? "1001" : "1000";
        type(forgot, R.id.edt_otp_forgotPass, wrong);
        forgot.findViewById(R.id.btn_submit_otp).performClick();
        waitForToast("Please enter your valid email id or otp");
        // A refused OTP keeps the new-password section hidden.
        assertEquals(View.GONE, forgot.findViewById(R.id.lin_changePass).getVisibility());
    }

    @Test
    public void unknownEmailGetsNoOtp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forget_pin).performClick();
        ForgotActivity forgot = waitForStart(ForgotActivity.class);
        type(forgot, R.id.edt_username_forgotPass, "nobody@example.com");
        forgot.findViewById(R.id.btn_sendotp_forgotPass).performClick();
        waitForToast("Please enter valid email id ");
        // Accepts either INVISIBLE or GONE, since the test only needs the OTP button not to be
        // shown.
        assertTrue(forgot.findViewById(R.id.btn_submit_otp).getVisibility() != View.VISIBLE);
    }
}
