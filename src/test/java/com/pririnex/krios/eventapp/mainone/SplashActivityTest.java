package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTest {

    @Test
    public void loggedOutStartEndsOnLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(3600);
        LoginActivity login = waitForStart(LoginActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }
}
