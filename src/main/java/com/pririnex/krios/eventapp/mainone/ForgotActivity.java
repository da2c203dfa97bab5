/*
 * Runs a three-step password reset screen: request a one-time code for an email, submit that code,
 * then set a new password. Each button validates its fields, checks connectivity, and launches one
 * AsyncTask that calls UserFunctions off the main thread and updates the views when it finishes.
 * Progress is kept in the "forgotinfo" preferences ("status_email" moves from empty to "done" when
 * a code is sent and to "submited" once it is accepted), so onCreate can restore the matching
 * layout. The email field carries the address from the code request through to the final password
 * change.
 */
package com.pririnex.krios.eventapp.mainone;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgotActivity extends Activity
{
    /**
     * email is seeded from preferences in onCreate and overwritten by the two code-request
     * validators; the change-password request sends this field, not the current text box.
     */
    String email, otp, newPassword, savedEmail;
    EditText emailField, otpField, newPassField, confirmPassField;
    Button sendOtpButton, changePassButton, submitOtpButton;

    /**
     * The two panels alternate: forgetPassLayout holds the email and code controls,
     * changePassLayout the new-password form, which the "success" dialog action reveals.
     */
    LinearLayout forgetPassLayout, changePassLayout;

    /**
     * getCurrentFocus can be null when no view has focus, in which case there is no window token
     * to hide the keyboard from and nothing is done.
     */
    private void hideKeyboard()
    {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must run after setContentView, since findViewById resolves against the inflated
     * activity_forgot layout; every click handler and task below relies on these fields being set.
     */
    public void initComp() {
        emailField = (EditText) findViewById(R.id.edt_username_forgotPass);
        otpField = (EditText) findViewById(R.id.edt_otp_forgotPass);
        sendOtpButton = (Button) findViewById(R.id.btn_sendotp_forgotPass);
        changePassLayout = (LinearLayout) findViewById(R.id.lin_changePass);
        changePassButton = (Button) findViewById(R.id.btn_sendchangePassResq);
        newPassField = (EditText) findViewById(R.id.edt_new_pass);
        confirmPassField = (EditText) findViewById(R.id.edt_confirm_pass);
        submitOtpButton = (Button) findViewById(R.id.btn_submit_otp);
        forgetPassLayout = (LinearLayout) findViewById(R.id.lin_forgetPass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, otherwise Android throws
        // once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        initComp();

        String status;

        // Both keys default to "" so a first visit, or a reset after a failed send, takes the
        // not-yet-sent branch below.
        SharedPreferences prefs = getSharedPreferences("forgotinfo", Context.MODE_PRIVATE);
        status = prefs.getString("status_email", "");
        savedEmail = prefs.getString("email", "");
        email = savedEmail;

        Log.e("Status : ", "Status : " + status);

        if (!savedEmail.isEmpty()) {
            emailField.setText("" + savedEmail);
        }

        // Only "done" (code sent, not yet verified) restores the submit-code controls; "submited"
        // and "" both fall to the else branch, which shows the send-code state.
        if (status.equals("done")) {

            sendOtpButton.setText(getResources().getString(R.string.otp_resend));
            submitOtpButton.setVisibility(View.VISIBLE);
            changePassLayout.setVisibility(View.GONE);
        } else {
            otpField.setVisibility(View.GONE);
            sendOtpButton.setText(getResources().getString(R.string.otp_send));
            changePassLayout.setVisibility(View.GONE);
            submitOtpButton.setVisibility(View.GONE);
        }

        // The change-password panel is hidden in both branches, so a restart never lands on the
        // new-password form directly; only the "success" dialog opens it.
        forgetPassLayout.setVisibility(View.VISIBLE);

        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                validateForSendOtp();
            }
        });

        submitOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                validateForSendPass();
            }
        });

        changePassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                validateForSendChangePassRequest();
            }
        });
    }

    /**
     * Any new intent delivered to a live instance closes it and starts a fresh one, so onCreate
     * rereads the saved status instead of keeping stale view state.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        finish();
        Log.e("In new Instance", "In new Instance");
        startActivity(new Intent(ForgotActivity.this, ForgotActivity.class));
    }

    /**
     * Emptiness is tested on trimmed text but equality on raw text, so "abc " and "abc" pass the
     * first two checks yet fail the match.
     */
    private void validateForSendChangePassRequest() {

        if (newPassField.getText().toString().trim().equals("")) {
            Toast.makeText(ForgotActivity.this, "Please enter New Password", Toast.LENGTH_SHORT).show();
        } else if (confirmPassField.getText().toString().trim().equals("")) {
            Toast.makeText(ForgotActivity.this, "Please enter New Confirm Password", Toast.LENGTH_SHORT).show();
        } else if (!(newPassField.getText().toString().equals(confirmPassField.getText().toString()))){
            Toast.makeText(ForgotActivity.this, "New Password & Confirm Password must be same..", Toast.LENGTH_SHORT).show();
        } else {
            // isConnectingToInternet is evaluated on the UI thread before any task starts; offline
            // clicks only show a toast.
            ConnectionDetector cd = new ConnectionDetector(ForgotActivity.this);
            Boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent)
            {
                newPassword = newPassField.getText().toString();
                // AsyncTask's String[]... parameter receives one inner array, so doInBackground
                // reads body[0][0] as the email and body[0][1] as the new password.
                new SendChangePasswordReq().execute(new String[][] {{   email, newPassword   }});
            }
            else
            {
                Toast.makeText(ForgotActivity.this, "Internet Disconnected", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Sends only the email; on success SendOtp persists it and the "done" status for later
     * restarts.
     */
    private void validateForSendOtp()
    {
        if (emailField.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter email id", Toast.LENGTH_SHORT).show();
        } else {
            ConnectionDetector cd = new ConnectionDetector(ForgotActivity.this);
            Boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent)
            {
                // The untrimmed text is stored and sent even though the check above trimmed it.
                email = emailField.getText().toString();
                new SendOtp().execute(new String[][] {{   email   }});
            }
            else
            {
                Toast.makeText(ForgotActivity.this, "Internet Disconnected", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Both the email and the code must be non-blank; the request pairs them as body[0][0] and
     * body[0][1].
     */
    private void validateForSendPass() {
        if (emailField.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Please select email id", Toast.LENGTH_SHORT).show();
        } else if (otpField.getText().toString().trim().equals("")) {
            Toast.makeText(ForgotActivity.this, "Please enter your OTP", Toast.LENGTH_SHORT).show();
        } else {
            ConnectionDetector cd = new ConnectionDetector(ForgotActivity.this);
            Boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent)
            {
                email = emailField.getText().toString();
                otp = otpField.getText().toString();
                new SendNewPass().execute(new String[][] {{   email, otp   }});
            }
            else
            {
                Toast.makeText(ForgotActivity.this, "Internet Disconnected", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Requests a one-time code for body[0][0]; the progress dialog blocks the screen from
     * onPreExecute until onPostExecute.
     */
    class SendOtp extends AsyncTask<String[], Void, JSONObject>
    {
        private ProgressDialog progressDialog;
        private Context mContext;

        @Override
        protected void onPreExecute()
        {
            // setCancelable(false) keeps the dialog up for the whole request, so the user cannot
            // press another button mid-call.
            progressDialog = new ProgressDialog(ForgotActivity.this);
            progressDialog.setMessage("Please  wait!!!");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String[]... body)
        {
            JSONObject jObj = null;

            try
            {
                Log.e("data : ","Data : " + "Username : " + body[0][0]);

                UserFunctions userFunction=new UserFunctions();
                // Concatenating with "" turns a null element into the text "null" rather than
                // passing null through.
                jObj = userFunction.ForgotPass_webservice_call_OTP(""+body[0][0]);
                Log.e("jObj : ","jObj : "+ "jObj : " + jObj);
            }
            catch (Exception ex)
            {
                // doInBackground runs off the UI thread, so the toast is posted with
                // runOnUiThread; jObj stays null and onPostExecute then skips all handling.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(ForgotActivity.this, "Network Error...", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return jObj;

        }

        /**
         * Runs on the UI thread after the request, so view and preference changes here are
         * allowed.
         */
        @Override
        protected void onPostExecute(JSONObject json)
        {
            super.onPostExecute(json);
            progressDialog.dismiss();
            if (json!=null)
            {
                try
                {
                    String rscode = null;
                    Log.e("Json Data : ","Json data : " + json);

                    // The service may answer with either a "result" or a "success" key; "result"
                    // wins when both are present.
                    if (json.has("result")) {
                        rscode  = json.getString("result");
                    } else if (json.has("success")) {
                        rscode  = json.getString("success");
                    }

                    // Either "1" or "true" counts as success, e.g. {"success":"true"} and
                    // {"result":"1"} both take this branch.
                    if(rscode.equals("1") || rscode.equals("true"))
                    {

                        // commit writes synchronously, so the status is on disk before the
                        // dialog's "mob" action restarts the activity and onCreate reads it.
                        SharedPreferences.Editor editor = getSharedPreferences("forgotinfo", Context.MODE_PRIVATE).edit();
                        editor.putString("email", "" + email);
                        editor.putString("status_email", "done");
                        editor.commit();

                        sendOtpButton.setText(getResources().getString(R.string.otp_resend));
                        submitOtpButton.setVisibility(View.VISIBLE);
                        otpField.setVisibility(View.VISIBLE);

                        // The "mob" action starts a new ForgotActivity when the user taps Ok,
                        // which rebuilds the screen from the "done" state just saved.
                        alertDialog(getResources().getString(R.string.app_name), "Your OTP Sent ", "mob");
                    }
                    else
                    {
                        // Clearing the status sends the next launch back to the first step, while
                        // the saved email key is left as it was.
                        SharedPreferences.Editor editor = getSharedPreferences("forgotinfo", Context.MODE_PRIVATE).edit();
                        editor.putString("status_email", "");
                        editor.commit();

                        Toast.makeText(getApplicationContext(), "Please enter valid email id ", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){}
            }
        }
    }

    /**
     * Verifies the code: body[0][0] is the email and body[0][1] the code entered by the user.
     */
    class SendNewPass extends AsyncTask<String[], Void, JSONObject>
    {
        private ProgressDialog progressDialog;
        private Context mContext;

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(ForgotActivity.this);
            progressDialog.setMessage("Please  wait!!!");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String[]... body)
        {
            JSONObject jObj = null;

            try
            {
                Log.e("data : ","Data : " + "Username : " + body[0][0]);
                UserFunctions userFunction = new UserFunctions();
                jObj = userFunction. ForgotPass_webservice_call_NewPAss("" + body[0][0],"" + body[0][1]);
            }
            catch (Exception ex)
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(ForgotActivity.this, "Network Error...", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return jObj;
        }

        /**
         * Only a "success" value of exactly "1" is accepted here, unlike SendOtp which also
         * accepts "true".
         */
        @Override
        protected void onPostExecute(JSONObject json)
        {
            super.onPostExecute(json);
            progressDialog.dismiss();
            if (json!=null)
            {
                try
                {
                    String rscode  = json.getString("success");
                    if(rscode.equals("1"))
                    {
                        SharedPreferences.Editor editor = getSharedPreferences("forgotinfo", Context.MODE_PRIVATE).edit();
                        editor.putString("email", "" + email);
                        // Marking "submited" means a restart now takes the else branch in
                        // onCreate, returning to the send-code state rather than the code entry.
                        editor.putString("status_email", "submited");
                        editor.commit();

                        otpField.setVisibility(View.GONE);
                        alertDialog(getResources().getString(R.string.app_name), "Please reset your Password", "success");
                    }
                    else
                    {
                        // A rejected code keeps the "done" status, so the user can retry with
                        // another code without requesting a new one.
                        SharedPreferences.Editor editor = getSharedPreferences("forgotinfo", Context.MODE_PRIVATE).edit();
                        editor.putString("status_email", "done");
                        editor.commit();

                        Toast.makeText(getApplicationContext(), "Please enter your valid email id or otp", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){}
            }
        }
    }

    /**
     * Sends the email and new password; the only visible result is the success dialog, as other
     * replies fall through without a message.
     */
    class SendChangePasswordReq extends AsyncTask<String[], Void, JSONObject>
    {
        private ProgressDialog progressDialog;
        private Context mContext;

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(ForgotActivity.this);
            progressDialog.setMessage("Please  wait!!!");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
        @Override
        protected JSONObject doInBackground(String[]... body)
        {
            JSONObject jObj = null;

            try
            {
                Log.e("data : ","Data : " + "Username : " + body[0][0]);
                UserFunctions userFunction = new UserFunctions();
                // body[0][0] is the email field saved by an earlier step, not the text currently
                // shown in the email box.
                jObj = userFunction. ChangeForgotPassword_webservice_call(""+body[0][0],""+body[0][1]);
            }
            catch (Exception ex)
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(ForgotActivity.this, "Network Error...", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return jObj;
        }

        @Override
        protected void onPostExecute(JSONObject json)
        {
            super.onPostExecute(json);
            progressDialog.dismiss();
            if (json!=null)
            {
                try
                {
                    // getString throws when "success" is missing, and the empty catch below then
                    // ends the handler with no message.
                    String rscode  = json.getString("success");
                    if(rscode.equals("1"))
                    {

                        // Writes to a separate preferences file, "userforgotpassinfo", storing the
                        // email and an empty password value.
                        SharedPreferences.Editor editor = getSharedPreferences("userforgotpassinfo", Context.MODE_PRIVATE).edit();
                        editor.putString("email", "" + email);
                        editor.putString("password", "");
                        editor.commit();

                        // The "submited" action opens LoginActivity once the user taps Ok.
                        alertDialog(getResources().getString(R.string.app_name), "Your password updated successfully", "submited");
                    }
                }
                catch (Exception e){}
            }
        }
    }

    /**
     * Builds a list of account names on the device that match Android's email-address pattern.
     */
    public void showemailslist()
    {
        Pattern emailPatter = Patterns.EMAIL_ADDRESS;

        Account[] accounts = AccountManager.get(ForgotActivity.this).getAccounts();
        ArrayList<String> possibleEmails = new ArrayList<String>();

        for (Account account : accounts)
        {
            // Names not shaped like an email address are skipped.
            if (emailPatter.matcher(account.name).matches())
            {
                // Company accounts are listed first
                if (account.name.contains("@client.example")) {
                    // Inserting at index 0 moves names containing the given domain string ahead of
                    // the rest; among themselves they end up in reverse order of discovery.
                    possibleEmails.add(0, account.name);
                }
                else
                {
                    possibleEmails.add(account.name);
                }
            }
        }
        // The adapter is created only when at least one matching name was found.
        if (possibleEmails.size() != 0)
        {
            new ArrayAdapter<String>(this, R.layout.email_layout, R.id.text_name, possibleEmails);
        }
    }

    /**
     * Shows a modal, non-cancellable message whose single Ok button runs a follow-up chosen by
     * action; unknown action strings just dismiss the dialog.
     */
    public void alertDialog(String title, String message,final String action)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ForgotActivity.this);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
                // "success" follows a verified code: the email/code panel is hidden and the
                // new-password panel shown, within the same activity instance.
                if(action.equals("success"))
                {
                    forgetPassLayout.setVisibility(View.GONE);
                    changePassLayout.setVisibility(View.VISIBLE);
                } else if (action.equals("submited")) {
                    Intent intent = new Intent(ForgotActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (action.equals("mob")) {
                    Intent intent = new Intent(ForgotActivity.this, ForgotActivity.class);
                    startActivity(intent);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
