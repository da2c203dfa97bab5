/*
 * Startup screen that decides where the user goes next. onCreate logs the signing-key digest,
 * initializes Crashlytics and starts the version check. It then either ends the process after a
 * logout or schedules a repeating Autostart broadcast and, after a delay, calls openNextScreen.
 * openNextScreen reads the "userinfo" and "register_status" preferences and picks the login, OTP
 * or event-recovery path. When offline it calls call_activity directly. Otherwise EventRecovery
 * downloads event rows into m_event_master and then calls call_activity. call_activity makes the
 * final choice between HomeListActivity, RegistrationOTP and LoginActivity, based on the "fine"
 * and "register_status" preferences.
 */
package com.pririnex.krios.eventapp.mainone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.DatabaseUtils;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    ImageView logoView;
    /**
     * Delay in ms that openNextScreen adds after the 3000 ms posted in onCreate, so routing starts
     * about 3500 ms after launch.
     */
    private final int SPLASH_DISPLAY_LENGHT = 500;
    DataBaseHelper dbHelper;
    String registrationStatus, registrationValue;
    private PendingIntent pendingIntent;
    String versionName;

    /**
     * Routing, by the stored "status" login value and the "register_status" value. Empty login
     * status opens LoginActivity. Offline, call_activity decides from local data. Online, status
     * "Y" or empty runs EventRecovery for the stored usertrno, and "N" reopens RegistrationOTP
     * with the saved code.
     */
    void openNextScreen() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                String username = prefs.getString("username", "");
                Intent loginActivity = null, splashInfoActi = null;
                String login_status = prefs.getString("status", "");
                // An empty login status, including when the key was never written, is treated as
                // not logged in.
                if (login_status.equals("")) {
                    loginActivity = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(loginActivity);
                    finish();
                } else {
                    ConnectionDetector cd = new ConnectionDetector(SplashActivity.this);
                    if (!ConnectionDetector.isConnectingToInternet()) {
                        call_activity();
                        Toast.makeText(SplashActivity.this, "Internet Disconnected",
                                Toast.LENGTH_LONG).show();
                    } else {
                        final String mUserId = SplashActivity.this.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("usertrno", "");
                        SharedPreferences prefs1 = SplashActivity.this.getSharedPreferences("register_status", Context.MODE_PRIVATE);
                        registrationStatus = prefs1.getString("status", "");
                        registrationValue = prefs1.getString("value", "");
                        Log.e("PREF:", registrationStatus);
                        Log.e("PREF1:", registrationValue);
                        // An empty registration status counts as registered, so users who never
                        // reached the OTP screen still get event recovery.
                        if (registrationStatus.equals("Y") || registrationStatus.equals("") || registrationStatus == "") {
                            new EventRecovery().execute(new String[][]{{mUserId}});
                        } else if (registrationStatus.equals("N")) {
                            splashInfoActi = new Intent(SplashActivity.this, RegistrationOTP.class);
                            splashInfoActi.putExtra("status", "N");
                            splashInfoActi.putExtra("value", registrationValue);
                            startActivity(splashInfoActi);
                            finish();
                        }
                    }
                }


            }
        }, SPLASH_DISPLAY_LENGHT);

    }

    /**
     * Final navigation, called on the offline path and at the end of every EventRecovery outcome.
     * Only when "check_fine" is "ok" does it choose by registration status: "Y" or empty goes to
     * HomeListActivity, and "N" goes to RegistrationOTP with the saved code. Any other status
     * returns without starting anything.
     */
    public void call_activity() {
        SharedPreferences prefs_fine = this.getSharedPreferences("fine", Context.MODE_PRIVATE);
        String chk_val = prefs_fine.getString("check_fine", "");
        if (chk_val.equals("ok")) {
            SharedPreferences prefs1 = this.getSharedPreferences("register_status", Context.MODE_PRIVATE);
            registrationStatus = prefs1.getString("status", "");
            registrationValue = prefs1.getString("value", "");
            Log.e("PREF:", registrationStatus);
            Log.e("PREF1:", registrationValue);
            Intent nextScreen = null;
            if (registrationStatus.equals("Y") || registrationStatus.equals("") || registrationStatus == "") {
                nextScreen = new Intent(SplashActivity.this,
                        HomeListActivity.class);
            } else if (registrationStatus.equals("N")) {
                nextScreen = new Intent(this, RegistrationOTP.class);
                nextScreen.putExtra("status", "N");
                nextScreen.putExtra("value", registrationValue);
            } else {
                return;
            }
            startActivity(nextScreen);
            finish();
        } else {
            // This branch starts LoginActivity but does not finish the splash, unlike the branch
            // above.
            Intent loginScreen = new Intent(
                    SplashActivity.this, LoginActivity.class);
            startActivity(loginScreen);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Digest of the last signing certificate, logged as the app's key hash
        MessageDigest md = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        Log.e("SecretKey = ", Base64.encodeToString(md.digest(), Base64.DEFAULT));
        setContentView(R.layout.activity_splash);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            new GetVersionCode().execute();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.e("WIDTH", "WIDTH " + width);
        Log.e("HEIGHT", "HEIGHT " + height);
        SharedPreferences prefs = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String status = prefs.getString("logout", "");
        Log.e("Logout splash", "Logout splash : " + status);
        // A "Logout" marker is cleared and committed before System.exit, so the next launch takes
        // the normal path instead of exiting again.
        if (status.equals("Logout")) {
            Log.e("Logout splash", "Logout splash start if: " + status);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("logout", "");
            editor.commit();
            Log.e("Logout splash", "Logout splash end if: " + prefs.getString("logout", ""));
            System.exit(0);
        } else {
            // Request code 0 and flags 0 give the same broadcast PendingIntent to Autostart on
            // each launch.
            pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(
                    this, Autostart.class), 0);
            start();
            Log.e("Logout splash", "Logout splash start else: " + prefs.getString("logout", ""));
            logoView = (ImageView) findViewById(R.id.logo_container);



            // Waits 3000 ms, and openNextScreen waits a further 500 ms before routing.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    openNextScreen();
                }

            }, 3 * 1000);

        }
    }

    public void start() {
        // 1 * 60 * 1000 = 60000 ms. The alarm first fires now and then repeats about once a
        // minute, waking the device because RTC_WAKEUP is used.
        int interval = 1 * 60 * 1000;
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                interval, pendingIntent);
    }



    class EventRecovery extends AsyncTask {
        private Context mContext;
        private ProgressDialog progressDialog;

        /**
         * args[0][0] is the user id from openNextScreen. If the call throws, json stays null and a
         * network-error toast is posted to the UI thread, along with a call to call_activity.
         */
        protected JSONObject requestEventRecovery(String[]... args) {
            JSONObject json = null;
            try {
                UserFunctions userFunction = new UserFunctions();
                json = userFunction.EventRecoveryNewInvitation("" + args[0][0]);
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        call_activity();
                        Toast.makeText(SplashActivity.this, "Network Error...",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            return json;
        }

        /**
         * Runs on the UI thread. Every path, including a null result, a "success" other than "1",
         * and any exception, ends by dismissing the dialog and calling call_activity.
         */
        protected void storeRecoveredEvents(JSONObject json) {
            super.onPostExecute(json);
            dbHelper = new DataBaseHelper(SplashActivity.this);
            if (json != null) {
                try {
                    // getString throws when "success" is absent, which sends control to the catch
                    // that still calls call_activity.
                    String res = json.getString("success");
                    if (res.equals("1")) {
                        JSONObject json_obj = json.getJSONObject("result");
                        if (json_obj.has("m_event_master")) {
                            JSONArray m_event_master = json_obj.getJSONArray("m_event_master");
                            if (m_event_master.length() != 0) {
                                for (int i = 0; i < m_event_master.length(); i++) {
                                    JSONObject resultObject = m_event_master.getJSONObject(i);
                                    ArrayList<String> columnNamesEvent = new ArrayList<String>();
                                    ArrayList<String> valuesEvent = new ArrayList<String>();
                                    String trno = "";
                                    if (resultObject != null) {
                                        Map<String, String> propertyMap = new LinkedHashMap<String, String>();
                                        // Builds parallel lists in the object's key order, so
                                        // column i always pairs with value i. For example,
                                        // {"trno":"12","name":"A","comp_name":"B"} gives columns
                                        // [trno, name] and values ["12", "A"], with trno = "12".
                                        for (Iterator<String> iter = resultObject.keys(); iter.hasNext(); ) {
                                            String key = iter.next();
                                            String value = resultObject.getString(key);
                                            if (key.equals("trno")) {
                                                trno = value;
                                            }
                                            // comp_name is left out of both lists, so it is never
                                            // written to m_event_master.
                                            if (key.equals("comp_name")) {
                                            } else {
                                                propertyMap.put(key, value);
                                                valuesEvent.add(value);
                                                columnNamesEvent.add(key);
                                            }
                                        }
                                        // sqlEscapeString quotes the id, e.g. trno=12 becomes the
                                        // clause trno='12'. No existing row means insert,
                                        // otherwise the row is updated in place.
                                        ArrayList<ArrayList<String>> Eventdata = dbHelper.getDataFromTable("m_event_master", null,
                                                "trno=" + DatabaseUtils.sqlEscapeString(trno), "");
                                        if (Eventdata.size() <= 0) {
                                            dbHelper.setDynamicTableData(valuesEvent,
                                                    columnNamesEvent, "m_event_master");
                                        } else {
                                            dbHelper.updateDynamicTableData(valuesEvent,
                                                    columnNamesEvent, "m_event_master", "trno=" + DatabaseUtils.sqlEscapeString(trno));
                                        }
                                    }
                                    Log.e("Trno received", "trno received : " + trno);
                                    //Update download status in event master
                                    ArrayList<String> columnNames = new ArrayList<String>();
                                    ArrayList<String> values = new ArrayList<String>();
                                    columnNames.add("download_status");
                                    values.add("1");
                                    // Runs for every array element, after the insert or update, so
                                    // each recovered event is marked downloaded.
                                    dbHelper.updateDynamicTableData(values, columnNames,
                                            "m_event_master", "trno=" + DatabaseUtils.sqlEscapeString(trno));
                                }
                            }
                        }
                    }
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                    NotificationManager nm = (NotificationManager) getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancels the app notification with id 0 once recovery is handled.
                    nm.cancel(0);
                    call_activity();
                } catch (Exception e) {
                    // The dialog dismissal may itself throw and is ignored, so navigation still
                    // happens after a parse or database error.
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e1) {
                    }
                    Log.e("Error : ", "Error : " + e.toString());
                    call_activity();
                }
            } else {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                call_activity();
            }
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return requestEventRecovery((String[][]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            storeRecoveredEvents((JSONObject) result);
        }

        @Override
        protected void onPreExecute() {
            // Dialog failures are ignored so the background request still runs.
            try {
                progressDialog = new ProgressDialog(SplashActivity.this);
                progressDialog.setMessage("Please  wait!!!");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }
            super.onPreExecute();
        }
    }


    /**
     * Runs in the background and compares the result with the installed versionName. It writes
     * "yes" or "no" under "statusDialog" in the "dialoStatus" preferences only when a non-empty
     * result comes back.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                Log.e("new Version", newVersion);
            } catch (Exception e) {
                Log.d("Tag", "Tag");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            String statusDialog = "no";
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                Log.e("", "Current version:" + versionName);
                Log.e("", "Online version:" + onlineVersion);
                SharedPreferences dialog_status = null;
                // Versions are compared as floats, e.g. installed "1.2" and online "1.3" give 1.2
                // < 1.3 and store "yes". A name like "1.2.1" cannot be parsed and throws.
                if (Float.valueOf(versionName) < Float.valueOf(onlineVersion)) {
                    statusDialog = "yes";
                    SharedPreferences dialogStatus = getSharedPreferences("dialoStatus", 0);
                    dialog_status = dialogStatus;
                    SharedPreferences.Editor editor = dialog_status.edit();
                    editor.putString("statusDialog", statusDialog);
                    editor.commit();
                } else {
                    statusDialog = "no";
                    dialog_status = getSharedPreferences("dialoStatus", 0);
                    SharedPreferences.Editor editor = dialog_status.edit();
                    editor.putString("statusDialog", statusDialog);
                    editor.commit();

                }
            }
            Log.d("update", "Current version " + versionName + "playstore version " + onlineVersion);
        }
    }


}
