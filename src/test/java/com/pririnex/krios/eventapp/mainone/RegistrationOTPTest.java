/*
 * Tests the OTP step that follows a login whose reply says the OTP is still due. loginAsha() logs
 * in through the login screen and returns the RegistrationOTP screen, which carries the expected
 * code in its "value" extra. A right code opens home, and a later start through the splash goes
 * straight to home. An empty code and a wrong code each get their own toast and start nothing, and
 * a later splash start opens the OTP screen again with the same code.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegistrationOTPTest extends AppTest {

    /** Asha's login reply says her OTP is still due: the login opens the OTP screen with it. */
    private static RegistrationOTP loginAsha() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_username)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.edt_password)).setText("asha123");
        login.findViewById(R.id.btn_login).performClick();
        // The OTP screen is started after the login reply arrives, so it is waited for rather than
        // read at once.
        return waitForStart(RegistrationOTP.class);
    }

    private static void submit(RegistrationOTP screen, String otp) {
        ((EditText) screen.findViewById(R.id.edt_otp_forgotPass)).setText(otp);
        screen.findViewById(R.id.btn_submit_otp).performClick();
    }

    @Test
    public void rightOtpOpensHomeAndTheNextStartGoesStraightOn() throws Exception {
        RegistrationOTP screen = loginAsha();
        // The code to type travels in the "value" extra, and the submit below succeeds only when
        // the typed text equals it.
        assertEquals("4711", screen.getIntent().getStringExtra("value"));
        submit(screen, "4711");
        waitForStart(HomeListActivity.class);

        // A new splash instance stands for the next app start; advancing the clock by 3600 lets
        // its delayed hand-off run, and where it leads shows what was saved about the OTP.
        Robolectric.buildActivity(SplashActivity.class).setup();
        advance(3600);
        waitForStart(HomeListActivity.class);
    }

    @Test
    public void emptyOrWrongOtpIsRefusedAndTheNextStartAsksAgain() throws Exception {
        RegistrationOTP screen = loginAsha();
        // The empty case is checked before the wrong one, so each toast text belongs to its own
        // refusal.
        submit(screen, "");
        assertEquals("Enter OTP", ShadowToast.getTextOfLatestToast());
        submit(screen, "1234");
        assertEquals("Enter valid OTP", ShadowToast.getTextOfLatestToast());
        // nextStarted() returning null shows that neither refused submit started any screen.
        assertNull(nextStarted());

        Robolectric.buildActivity(SplashActivity.class).setup();
        advance(3600);
        assertEquals("4711", waitForStart(RegistrationOTP.class).getIntent().getStringExtra("value"));
    }
}
