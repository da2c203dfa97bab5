/*
 * Records a user's attendance at an event by scanning a QR code and checking it against the event
 * id passed in when the activity was launched. The scan button starts the scanner, and the result
 * comes back through onActivityResult. A matching code, when the device is online, starts the
 * setAttendance task with the user and event ids. The task calls UserFunctions.setAttendance in
 * the background, then dismisses the progress dialog it opened and shows an alert. On success it
 * also saves a flag in shared preferences, and the alert closes the activity.
 */
package com.pririnex.krios.eventapp.mainone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import org.json.JSONObject;

public class QRCodeScanning extends AppCompatActivity {
    TextView nameView;
    Button scanButton;
    IntentIntegrator scanner;
    String userId, eventId;
    /**
     * Created by setAttendance.onPreExecute and dismissed by showAttendanceResult, so the activity
     * and the task share this one dialog for each request.
     */
    ProgressDialog progressDialog;
    DataBaseHelper dbHelper;
    Toolbar toolbar;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null when the result is not from the scanner, and that case is passed to super.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            // Null contents mean no code was read, for example when the scan is cancelled, and
            // then nothing happens.
            if (scanningResult.getContents() != null) {
                String scan_content = scanningResult.getContents();
                // The scanned text must equal the event id exactly. eventId must be non-null here,
                // because equals is called on it.
                if (eventId.equals(scan_content)) {
                    ConnectionDetector cd = new ConnectionDetector(QRCodeScanning.this);
                    if (ConnectionDetector.isConnectingToInternet()) {
                        // The String[][] becomes the task's params array, so args[0][0] is userId
                        // and args[0][1] is eventId.
                        new setAttendance().execute(new String[][]{{userId, eventId}});
                    } else {
                        Toast.makeText(QRCodeScanning.this, "Internet Disconnected", Toast.LENGTH_LONG).show();
                    }
                } else {
                    alertDialog("Attendance", "Please scan correct QR code. In case of any issue contact to admin.", "msg");
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Shows a non-cancelable alert that only its Ok button can close; action decides what Ok does
     * after dismissing.
     */
    public void alertDialog(String title, String message, final String action) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(title);
        alertbox.setCancelable(false);
        alertbox.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                // Only "confirm" closes the activity; any other action, such as "msg", leaves the
                // user on the scan screen.
                if (action.equals("confirm")) {
                    finish();
                }
            }
        });
        alertbox.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txt = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        txt.setText("QR Scanning");
        dbHelper = new DataBaseHelper(this);
        scanner = new IntentIntegrator(QRCodeScanning.this);
        // The launching intent must carry both "UserID" and "EventID" extras, or these reads fail.
        Bundle extras = getIntent().getExtras();
        userId = extras.getString("UserID");
        eventId = extras.getString("EventID");
        scanButton = (Button) findViewById(R.id.buttonScan);
        nameView = (TextView) findViewById(R.id.textViewName);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanner.initiateScan();
            }
        });
    }

    /**
     * Raw AsyncTask: doInBackground runs requestAttendance off the UI thread, and onPostExecute
     * passes its JSONObject to showAttendanceResult on the UI thread.
     */
    class setAttendance extends AsyncTask {
        private Context mContext;

        protected JSONObject requestAttendance(String[]... args) {
            JSONObject json = null;
            try {
                Log.i("", "JOSN dfgfdg : " + args[0][0] + " , " + args[0][1]);
                UserFunctions userFunction = new UserFunctions();
                json = userFunction.setAttendance("" + args[0][0], "" + args[0][1]);
            } catch (Exception e) {
                // Toasts must run on the UI thread, but this code runs in the background. On
                // failure json stays null and the caller only dismisses the dialog.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(QRCodeScanning.this, "Network Error...", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return json;
        }

        protected void showAttendanceResult(JSONObject json) {
            super.onPostExecute(json);
            try {
                if (json != null) {
                    progressDialog.dismiss();
                    try {
                        Log.e("Json Data : ", "Json data : " + json);
                        // optString returns "" when "success" is absent, so a missing key is
                        // treated as not confirmed.
                        String res = json.optString("success");
                        if (res.equals("1")) {
                            // The preference file name is built from MyConstants.eventID, and the
                            // stored value from this activity's eventId, e.g. "true:42" for event
                            // id "42".
                            SharedPreferences prefs = getSharedPreferences("attendanceinfo" + MyConstants.eventID, Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putString("flag", "true:" + eventId);
                            edit.commit();
                            // The "confirm" action makes Ok finish this activity.
                            alertDialog("Attendance", "Your attendance is confirmed.", "confirm");
                        } else {
                            alertDialog("Attendance", "Your attendance is not confirmed. In case of any issue contact to admin.", "msg");
                        }
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        Log.e("Error : ", "Error : " + e.toString());
                    }
                } else {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Log.e("QRCodeScanning", "onPostExecute: " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] args) {
            // Safe only because execute is always given a String[][], which arrives here as the
            // args array itself.
            return requestAttendance((String[][]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            showAttendanceResult((JSONObject) result);
        }

        @Override
        protected void onPreExecute() {
            // Non-cancelable, so the user cannot leave the screen until showAttendanceResult
            // dismisses it.
            progressDialog = new ProgressDialog(QRCodeScanning.this);
            progressDialog.setMessage("Please  wait!!!");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
