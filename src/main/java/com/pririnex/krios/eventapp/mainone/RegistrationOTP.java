/*
 * Checks a one-time code entered by the user against the code passed in the "value" extra, and
 * records the result in the "register_status" preferences that SplashActivity reads at startup. On
 * creation it saves the incoming status, forcing anything other than "Y" or "N" to "N", together
 * with the expected code. A matching entry sets the status to "Y" and opens HomeListActivity.
 */
package com.pririnex.krios.eventapp.mainone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class RegistrationOTP extends AppCompatActivity {
    EditText otpInput;
    Button submitButton;
    String expectedOtp, enteredOtp, registrationStatus;
    SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_otp);
        otpInput = (EditText) findViewById(R.id.edt_otp_forgotPass);
        submitButton = (Button) findViewById(R.id.btn_submit_otp);
        registrationStatus = getIntent().getStringExtra("status");
        expectedOtp = getIntent().getStringExtra("value");
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("register_status", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The "status" extra is required, since equals is called on it. Saving before any entry
        // means a relaunch sees "N" and the stored code, and SplashActivity sends the user back
        // here.
        if (registrationStatus.equals("Y") || registrationStatus.equals("N")) {
            prefsEditor.putString("status", "" + registrationStatus);
        } else {
            prefsEditor.putString("status", "N");
        }
        prefsEditor.putString("value", "" + expectedOtp);
        prefsEditor.commit();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is rejected before it is compared, so an empty entry never counts as
                // a match.
                if (otpInput.getText().toString().equals("") || otpInput.getText().toString() == "") {
                    Toast.makeText(getApplicationContext(), "Enter OTP", Toast.LENGTH_LONG).show();
                } else {
                    enteredOtp = otpInput.getText().toString();
                    if (enteredOtp.equals(expectedOtp)) {
                        // Saving "Y" makes SplashActivity route later launches to event recovery
                        // or the home list instead of back here.
                        prefsEditor.putString("status", "Y");
                        prefsEditor.putString("value", "" + expectedOtp);
                        prefsEditor.commit();
                        startActivity(new Intent(RegistrationOTP.this, HomeListActivity.class));
                    } else {
                        Toast.makeText(getApplicationContext(), "Enter valid OTP", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

}
