/*
 * Lets a logged-in user change their password. Tapping submit hides the keyboard and runs
 * validate, which checks that all three fields are non-blank, that the new and confirm entries
 * match, and that the device is connected. It then starts the LogedIn task with the stored
 * "usertrno" value and both passwords. The task shows a blocking progress dialog and calls
 * UserFunctions.ChangePass_webservice_call off the UI thread. Back on the UI thread it reads the
 * "success" key of the JSON reply. A value of "1" clears the session in the "userinfo" preferences
 * and shows a dialog whose OK button opens LoginActivity. Any other value shows a toast.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pririnex.krios.eventapp.mainone.LoginActivity;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import org.json.JSONObject;

public class Change_Password extends Fragment {

    Toolbar toolbar;
    EditText oldPasswordField, newPasswordField, confirmPasswordField;
    Typeface sourceSansTypeface, sourceSansTypefaceAlt;
    Button submitButton;
    Animation fadeAnimation, flipInAnimation;
    /**
     * validate assigns these just before starting the task. The task itself gets its values
     * through the execute argument, not through these fields.
     */
    String userTrno, oldPasswordValue, newPasswordValue;
    Typeface typeface;

    /**
     * Hides the keyboard through the focused view's window token. If nothing has focus, it does
     * nothing.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Checks run in a fixed order, and each call shows a toast only for the first failure it
     * finds.
     */
    private void validate() {
        // The blank checks trim the text, so "   " counts as empty. The match check and the values
        // sent use the untrimmed text, so " abc" and "abc" differ, and leading or trailing spaces
        // are sent as typed.
        if (oldPasswordField.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), "Please enter Old Password",
                    Toast.LENGTH_SHORT).show();
        } else if (newPasswordField.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), "Please enter New Password",
                    Toast.LENGTH_SHORT).show();
        } else if (confirmPasswordField.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), "Please enter New Confirm Password",
                    Toast.LENGTH_SHORT).show();
        } else {
            // The comparison uses the text as sent and is case-sensitive, so "Abc" and "abc" do
            // not match.
            if ((newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString()))) {
                ConnectionDetector cd = new ConnectionDetector(getActivity());
                // The request is started only when ConnectionDetector reports a connection.
                // Otherwise the user sees a toast and nothing is sent.
                if (cd.isConnectingToInternet()) {
                    SharedPreferences pref;
                    pref = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);

                    // Falls back to "" when no id is stored, so the request still goes out with an
                    // empty id instead of failing locally.
                    userTrno = pref.getString("usertrno", "");
                    oldPasswordValue = oldPasswordField.getText().toString();
                    newPasswordValue = newPasswordField.getText().toString();
                    // getting data from edittext
                    new LogedIn().execute(new String[][]{{userTrno, oldPasswordField.getText().toString(), newPasswordField.getText().toString()}});
                } else {
                    Toast.makeText(getActivity(), "Internet Disconnected", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(getActivity(), "New Password & Confirm Password must be same..", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and OK always starts
     * LoginActivity. It is shown only after the stored session has been cleared.
     */
    public void alertDialog(String title, String message) {
        AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
        build.setTitle(title);
        build.setMessage(message).setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent menuActivity = new Intent(getActivity(), LoginActivity.class);
                startActivity(menuActivity);
            }
        });

        AlertDialog dlg = build.create();
        dlg.show();

    }

    /**
     * Must run before the typefaces and the click listener are applied, because those steps use
     * the fields it assigns.
     */
    public void initComp(View v) {
        oldPasswordField = (EditText) v.findViewById(R.id.edt_password_changepass);
        newPasswordField = (EditText) v.findViewById(R.id.edt_passwordnew_changepass);
        confirmPasswordField = (EditText) v.findViewById(R.id.edt_passwordnewconform_changepass);
        submitButton = (Button) v.findViewById(R.id.btn_submit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedIsntanceState) {

        View view = inflater.inflate(R.layout.activity_change_password, container, false);

        fadeAnimation = new AlphaAnimation((float) 1.0, (float) 0.8);
        flipInAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.flip_in);
        sourceSansTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        sourceSansTypefaceAlt = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");

        // This depends on the same host-activity toolbar as the About screen: R.id.toolbar with
        // R.id.toolbar_txt inside.
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        final TextView toolbarText = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        toolbarText.setText(getResources().getText(R.string.change_password));
        toolbarText.setTypeface(typeface);

        initComp(view);

        oldPasswordField.setTypeface(typeface);
        newPasswordField.setTypeface(typeface);
        confirmPasswordField.setTypeface(typeface);
        submitButton.setTypeface(typeface);

        // The keyboard is hidden first, so toasts raised by validate are not covered by it.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                validate();
            }
        });
        return view;
    }

    /**
     * A raw AsyncTask, so its types are Object. onPreExecute runs on the UI thread, doInBackground
     * on a worker thread, and onPostExecute back on the UI thread.
     */
    class LogedIn extends AsyncTask {
        private ProgressDialog progressDialog;
        private Context mContext;

        /**
         * Returns null when the call throws. The error toast is posted through runOnUiThread
         * because this code runs on the worker thread. The "" + prefix turns a null element into
         * the text "null", not an exception: "" + null gives "null".
         */
        protected JSONObject requestPasswordChange(String[]... params) {
            JSONObject json = null;
            try {
                UserFunctions userFunctions = new UserFunctions();
                Log.e("data : ", "Data : Username : " + params[0][0]);
                json = userFunctions.ChangePass_webservice_call("" + params[0][0], "" + params[0][1], "" + params[0][2]);
            } catch (Exception e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Network Error...", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return json;
        }

        /**
         * Called from onPostExecute on the UI thread. Every path dismisses the progress dialog;
         * without that, the screen would stay blocked. A null reply only dismisses the dialog. If
         * the "success" key is missing, getString throws, and the catch logs the error and
         * dismisses the dialog.
         */
        protected void handleChangeResult(JSONObject json) {

            super.onPostExecute(json);
            if (json != null) {//if the json is not null
                try {

                    Log.e("Json Data : ", "Json data : " + json);

                    if (json.getString("success").equals("1")) {
                        // clear the stored session so the user logs in again
                        SharedPreferences pref;
                        SharedPreferences.Editor edit;
                        pref = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                        edit = pref.edit();
                        // The previous id is copied to "old_usertrno" before it is blanked. The
                        // other keys are set to "" rather than removed. commit writes
                        // synchronously, so the cleared session is saved before the success dialog
                        // appears.
                        edit.putString("old_usertrno", "" + pref.getString("usertrno", ""));
                        Log.e("user id ", "User Id : " + pref.getString("usertrno", ""));
                        edit.putString("username", "");
                        edit.putString("userimage", "");
                        edit.putString("usertrno", "");
                        edit.putString("status", "");
                        edit.commit();
                        progressDialog.dismiss();
                        alertDialog(getResources().getString(R.string.app_name), "Your password updated successfully");

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(), "Please enter your correct old password", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Log.e("Error : ", "Error : " + e.toString());
                }
            } else {
                progressDialog.dismiss();
            }
        }

        /**
         * The dialog cannot be cancelled, so the user cannot interact with the screen until
         * handleChangeResult dismisses it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please  wait!!!");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestPasswordChange((String[][]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The cast succeeds for both results requestPasswordChange can return: a JSONObject or
            // null.
            handleChangeResult((JSONObject) o);
        }
    }


}
