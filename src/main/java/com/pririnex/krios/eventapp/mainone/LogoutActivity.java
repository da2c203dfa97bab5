package com.pririnex.krios.eventapp.mainone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Screenless: the callers have already cleared the session, so this only opens the login screen
 * in a fresh task and closes itself.
 */
public class LogoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
