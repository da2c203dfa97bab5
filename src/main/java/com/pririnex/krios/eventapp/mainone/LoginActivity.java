/*
 * Runs the login screen. On creation it requests a fixed set of runtime permissions, copies the
 * app database into internal files, and sets up the username, password and show-password widgets.
 * Pressing login validates the fields and starts a chain of background tasks, each launched from
 * the previous one's result handler: LogedIn calls the login web service and stores the user,
 * RegisterUser gets a cloud messaging registration id, LoginUser sends that id with the
 * credentials, and EventRecovery downloads event tables when none are stored. The steps share one
 * progress dialog, created by LogedIn, and the fields username, password, deviceId, userId,
 * otpFlag and otpCode, so each later step assumes LogedIn has already run. A successful chain ends
 * in callActivity, which opens the next screen and finishes this activity.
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
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.widget.CompoundButtonCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class LoginActivity extends Activity implements View.OnClickListener {


    EditText usernameField;
    EditText passwordField;
    Button loginButton;
    TextView signUpText;
    TextView forgotPinText;
    CheckBox showPasswordBox;
    DataBaseHelper dbHelper;

    String username;

    String password;
    /**
     * Read from TelephonyManager in validate. It stays at its previous value (null on the first
     * attempt) if that read throws, for example when phone-state access is denied.
     */
    String deviceId;

    /**
     * Taken from the "is_OTP" and "OTP" fields of a successful login response. They are read later
     * by callActivity to choose between the OTP screen and the home list.
     */
    String otpFlag;
    String otpCode;
    /**
     * Parsed from the "trno" field of the login result. It is used as the row key in
     * event_user_master and as the fallback user id for EventRecovery.
     */
    int userId;

    private Activity activity;
    private Context context;
    /**
     * Created in LogedIn.onPreExecute and dismissed by whichever later step stops the chain. Any
     * step that dismisses it assumes LogedIn has already shown it.
     */
    private ProgressDialog progressDialog1;
    String savedPassword;
    String savedEmail;

    Typeface typeface;


    public static final int READ_PHONE_STATE_PERMISSION_REQUEST_CODE = 108;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Permissions still needed at creation that are due to be asked for.
     * onRequestPermissionsResult walks this list to find the ones still not granted.
     */
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected;
    private View view;
    private static final int ALL_PERMISSIONS_RESULT = 107;
    /**
     * Default preferences used as per-permission flags, keyed by the permission name. True, or
     * absent, means the permission should be requested on the next launch; false means it was
     * requested last time.
     */
    private SharedPreferences sharedPreferences;

    private static final int FINE_LOCATION_RESULT = 101;
    private static final int COARSE_LOCATION_RESULT = 100;
    private static final int CAMERA_RESULT = 103;
    private static final int READ_CONTACTS_RESULT = 104;
    private static final int RECORD_AUDIO_RESULT = 106;
    private static final int WRITE_EXTERNAL_RESULT = 105;
    private static final int CALL_PHONE_RESULT = 102;


    int maxAttempts = 5;
    int attemptCount = 0;
    boolean hasPendingAction = false;

    GoogleCloudMessaging gcm;
    String regId;
    private final static int[] ITEM_DRAWABLES = {R.drawable.username, R.drawable.user_poll,
            R.drawable.password, R.drawable.change_password};

    /**
     * Returns true only when Play Services reports SUCCESS. Otherwise it shows the system
     * resolution dialog if the error is user-recoverable, or a toast if it is not, and returns
     * false so the caller can stop the registration step.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(), "This device doesn't support Play services, App will not work normally",
                        Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    /**
     * True only above API 22, the first level with runtime permission grants. Below that,
     * hasPermission treats every permission as already granted.
     */
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Sets the flag back to true, so shouldWeAsk reports the permission as askable and the next
     * onCreate requests it again.
     */
    private void clearMarkAsAsked(String permission) {
        sharedPreferences.edit().putBoolean(permission, true).apply();
    }

    /**
     * Resets the ask flag for every rejected permission, so each of them is requested again on the
     * next launch.
     */
    private void makePostRequestSnack() {
        for (String permisionrejected : permissionsRejected) {
            clearMarkAsAsked(permisionrejected);
        }
    }

    /**
     * Defaults to true, so a permission never seen before counts as askable.
     */
    private boolean shouldWeAsk(String permission) {
        return (sharedPreferences.getBoolean(permission, true));
    }

    /**
     * Collects permissions that are not granted and were requested on a previous launch, meaning
     * their flag is false.
     */
    private ArrayList<String> findRejectedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String permission : wanted) {
            if (!hasPermission(permission) && !shouldWeAsk(permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * Short-circuits to true on API 22 and below, so checkSelfPermission is only called where it
     * applies.
     */
    private boolean hasPermission(String permission) {
        return (!canMakeSmores() || (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Stores false so the next onCreate lists this permission as rejected instead of asking again.
     * Together with clearMarkAsAsked, a permission that stays denied is requested on every other
     * launch: asked on launch one, reset on launch two, asked on launch three.
     */
    private void markAsAsked(String permission) {
        sharedPreferences.edit().putBoolean(permission, false).apply();
    }

    /**
     * The complement of findRejectedPermissions: permissions that are not granted and whose flag
     * is still true.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();
        for (String permission : wanted) {
            if (!hasPermission(permission) && shouldWeAsk(permission)) {
                result.add(permission);
            }
        }
        return result;
    }


    /**
     * Binds the layout views and creates the database helper. It must run after setContentView and
     * before any listener, typeface or text is applied to these fields.
     */
    public void initComp() {
        usernameField = (EditText) findViewById(R.id.edt_username);
        passwordField = (EditText) findViewById(R.id.edt_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        signUpText = (TextView) findViewById(R.id.txt_signup);
        forgotPinText = (TextView) findViewById(R.id.txt_forget_pin);
        dbHelper = new DataBaseHelper(this);
        showPasswordBox = (CheckBox) findViewById(R.id.chk_pass);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                hideKeyboard();
                validate();
                break;
            case R.id.txt_signup:
                hideKeyboard();
                callSignUpActivity();
                break;
            case R.id.txt_forget_pin:
                callForgotPassActivity();
                hideKeyboard();
                break;
        }
    }

    /**
     * Does nothing when no view has focus, because there is then no window token to hide the
     * keyboard from.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Request code passed to the Play Services error dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or the framework throws, so
        // this line stays first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Get preference manager
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Creating permission list
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(ACCESS_FINE_LOCATION);
        permissions.add(ACCESS_COARSE_LOCATION);
        permissions.add(CAMERA);
        permissions.add(READ_CONTACTS);
        permissions.add(RECORD_AUDIO);
        permissions.add(CALL_PHONE);
        permissions.add(WRITE_EXTERNAL_STORAGE);
        permissions.add(READ_PHONE_STATE);

        // Asking for permission
        permissionsToRequest = findUnAskedPermissions(permissions);
        permissionsRejected = findRejectedPermissions(permissions);

        // Requests all askable permissions at once under ALL_PERMISSIONS_RESULT and flips their
        // flags to false, so a permission that ends up denied is treated as rejected next time.
        if (permissionsToRequest.size() > 0) {
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
            for (String permission : permissionsToRequest) {
                markAsAsked(permission);
            }
        } else if (permissionsRejected.size() > 0) {
            // Rejected permissions may be asked for again next time
            for (String permisionrejected : permissionsRejected) {
                clearMarkAsAsked(permisionrejected);
            }
        }

        initComp();
        // Copies the on-disk database into the app's files directory on every creation of this
        // screen.
        exportDB();

        // A ColorStateList uses the first state set that matches, so the checked entry must come
        // before the empty default. A checked box is tinted colorPrimary and an unchecked one
        // colorButtonSolid.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}                              // default
        };

        int[] colors = new int[]{
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorButtonSolid)
        };
        CompoundButtonCompat.setButtonTintList(showPasswordBox, new ColorStateList(states, colors));


        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            // Checked shows the password as plain text. Unchecked restores the masked password
            // transformation.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

            }
        });

        // Prefills both fields only when an email was saved under "userforgotpassinfo". LogedIn
        // clears these two keys after a successful login, so the prefill happens at most until the
        // next successful login.
        SharedPreferences savePassword = getSharedPreferences("userforgotpassinfo", Context.MODE_PRIVATE);
        savedEmail = savePassword.getString("email", "");
        savedPassword = savePassword.getString("password", "");

        if (savedEmail.isEmpty() != true) {
            passwordField.setText("" + savedPassword);
            usernameField.setText("" + savedEmail);
        }

        typeface = Typeface.createFromAsset(getAssets(), "font/sourcesansproregular.ttf");
        showemailslist();

        loginButton.setTypeface(typeface);
        signUpText.setTypeface(typeface);
        forgotPinText.setTypeface(typeface);

        loginButton.setOnClickListener(this);
        signUpText.setOnClickListener(this);
        forgotPinText.setOnClickListener(this);

        // ORs in the underline flag so the existing paint flags on these views are kept.
        signUpText.setPaintFlags(signUpText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPinText.setPaintFlags(forgotPinText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    }

    /**
     * Reads the device id first, then checks the fields in order: empty username, then empty
     * password, then connectivity. At most one toast is shown.
     */
    private void validate() {
        try {
            TelephonyManager tinfo = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

            // Any exception here is caught below, so the login still proceeds, with deviceId left
            // unchanged.
            deviceId = tinfo.getDeviceId();
            Log.e("DEVICE_ID", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DEVICE_ERROR", e.toString());
        }


        if (usernameField.getText().toString().trim().equals("")) {
            Toast.makeText(LoginActivity.this, "Please enter User Name", Toast.LENGTH_SHORT).show();
        } else if (passwordField.getText().toString().trim().equals("")) {
            Toast.makeText(LoginActivity.this, "Please enter Password", Toast.LENGTH_SHORT).show();
        } else {
            ConnectionDetector cd = new ConnectionDetector(LoginActivity.this);
            if (cd.isConnectingToInternet()) {
                // Saved into fields because later steps (storeRegIdinSharedPref and LogedIn's
                // result handling) reuse them after this method returns.
                username = usernameField.getText().toString().trim();
                password = passwordField.getText().toString();
                // Passes a single row {trimmed username, raw password}, which LogedIn reads as
                // data[0][0] and data[0][1].
                new LogedIn().execute(new String[][]{{usernameField.getText().toString().trim(), passwordField.getText().toString()}});
            } else {
                Toast.makeText(LoginActivity.this, "Internet Disconnected", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Non-cancelable prompt. "Yes" opens this package's store listing through a VIEW intent, and
     * "No" just closes the dialog.
     */
    private void show_dialog_you_are_not_updated() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.you_are_not_updated_title));
        builder.setMessage(getString(R.string.you_are_not_updated_message));
        builder.setIcon(R.drawable.ic_action_collections_cloud_light);
        builder.setCancelable(false);
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent viewIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(viewIntent);
                dialog.cancel();
            }
        });
        builder.show();
    }


    /**
     * Called from LogedIn after the user is stored. When Play Services is unavailable it dismisses
     * the shared progress dialog, ending the chain after checkPlayServices has already shown its
     * own dialog or toast.
     */
    public void RegisterUser() {
        try {
            if (!TextUtils.isEmpty("demo")) {
                if (checkPlayServices()) {
                    registerInBackground("demo");
                } else {
                    progressDialog1.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers with cloud messaging on a background thread. The result handler continues the
     * chain only if regId is non-empty.
     */
    private void registerInBackground(final String registrationTag) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The messaging instance is created lazily and kept in a field, so later
                    // registrations reuse it.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(LoginActivity.this);
                    }
                    // Blocking network call, which is why it runs in doInBackground. On
                    // IOException regId keeps its previous value and msg carries the error text.
                    regId = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Registration ID :" + regId;
                    Log.e("Registration_ID", msg);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    Log.e("Registration_Error", msg);
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                try {
                    // On an empty regId the chain stops: the dialog is dismissed, the error text
                    // is appended to the toast, and a new instance of this login screen is
                    // started. The current instance is not finished.
                    if (!TextUtils.isEmpty(regId)) {
                        storeRegIdinSharedPref(getApplicationContext(), regId, registrationTag);
                    } else {
                        progressDialog1.dismiss();
                        Toast.makeText(getApplicationContext(),
                                "Either you haven't enabled Internet. Make sure you enabled Internet and try registering again after some time."
                                        + msg, Toast.LENGTH_LONG).show();
                        Intent i = new Intent(LoginActivity.this, LoginActivity.class);
                        startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Persists the registration id under "UserDetails", then starts LoginUser. The eight-entry row
     * is positional: username, deviceId, two empty strings, password, regId, "2" and an empty
     * string, matching the argument order of signUpUserWebService.
     */
    private void storeRegIdinSharedPref(Context context, String regId, String registrationTag) {
        try {
            SharedPreferences prefs = getSharedPreferences("UserDetails",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("regId", regId);
            Log.e("Reg_id", regId);
            editor.commit();

            new LoginUser().execute(new String[][]{{username, deviceId, "", "", password, regId, "2", ""}});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the login chain. It owns creating progressDialog1 and, on success, fills the
     * fields and stores that RegisterUser, LoginUser and callActivity depend on.
     */
    class LogedIn extends AsyncTask<String[], Void, JSONObject> {

        private Context mContext;


        @Override

        protected void onPreExecute() {
            // Created here because every later task only dismisses this dialog. It is made
            // non-cancelable so the user cannot leave the chain halfway.
            progressDialog1 = new ProgressDialog(LoginActivity.this);
            progressDialog1.setMessage("Please  wait!!!");
            progressDialog1.setIndeterminate(true);
            progressDialog1.setCancelable(false);
            progressDialog1.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String[]... data) {
            UserFunctions userFunc = null;
            JSONObject json = null;
            try {
                userFunc = new UserFunctions();
                // Any exception is reported with a toast posted to the UI thread, since
                // doInBackground cannot touch views. It then returns null, which the result
                // handler treats as a silent failure.
                json = userFunc.Login_webservice_call("" + data[0][0], "" + data[0][1]);
            } catch (Exception e) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(LoginActivity.this, "Please login again...", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            if (json != null) {
                try {
                    Log.e("Json Data : ", "Json data : success=" + json.optString("success"));
                    // Only "success" equal to "1" goes further. The "result" field is then either
                    // the literal "invalid" or JSON text describing the user.
                    if (json.getString("success").equals("1")) {
                        String res = json.getString("result");
                        if (res.equals("invalid")) {
                            progressDialog1.dismiss();
                            alertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.alert_dialog_invalid_msg));
                        } else {
                            // Read before anything is stored, so a missing key throws into the
                            // catch below and the dialog is dismissed without any preferences
                            // being written.
                            otpFlag = json.getString("is_OTP");
                            otpCode = json.getString("OTP");
                            // Clears the saved email and password, so onCreate no longer prefills
                            // the fields on the next visit.
                            SharedPreferences.Editor otpDetailsEditor = getSharedPreferences("userforgotpassinfo", Context.MODE_PRIVATE).edit();
                            otpDetailsEditor.putString("email", "");
                            otpDetailsEditor.putString("password", "");
                            otpDetailsEditor.commit();

                            SharedPreferences sharedPasswordPreferences = getSharedPreferences("forgotinfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor passwordEditor2 = sharedPasswordPreferences.edit();
                            passwordEditor2.putString("email", "");
                            passwordEditor2.commit();


                            // Records this as a login-type registration ("login_reg" = "2", the
                            // same code sent by storeRegIdinSharedPref) with the username and
                            // device id, and blanks the password.
                            SharedPreferences sharedPreferences = getSharedPreferences("signupdetails", Context.MODE_PRIVATE);
                            SharedPreferences.Editor userEditor = sharedPreferences.edit();
                            userEditor.putString("password", "");
                            userEditor.putString("uname", username);
                            userEditor.putString("imeino", deviceId);
                            userEditor.putString("login_reg", "2");
                            userEditor.commit();


                            // The user object is walked in key order. columnList and valuesList
                            // are filled in parallel, so index i of each gives one column and its
                            // value for the dynamic table helpers. The "name" and "picture" values
                            // are also copied into preferences.
                            JSONObject obj = new JSONObject(res);
                            userId = obj.getInt("trno");
                            SharedPreferences sharedUserId = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedUserId.edit();
                            ArrayList<String> columnList = new ArrayList<String>();
                            ArrayList<String> valuesList = new ArrayList<String>();
                            Iterator iterator;
                            Map map = new LinkedHashMap();
                            iterator = obj.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                String value = obj.getString(key);
                                valuesList.add(value);
                                columnList.add(key);
                                if (key.equals("name")) {
                                    editor.putString("username", value);
                                    Log.e("Trno is", "username is : " + value);
                                }

                                if (key.equals("picture")) {
                                    editor.putString("userimage", value);
                                }
                            }
                            editor.putString("usertrno", userId + "");
                            editor.putString("status", "Loged In");
                            editor.commit();
                            // If a different user logged in before, the event tables listed in
                            // tfk_master_tables (trno 3 to 23, or 28 to 31) are emptied, so one
                            // user's events are not shown to another. An empty or matching old id
                            // keeps the data.
                            String oldUser = sharedUserId.getString("old_usertrno", "");
                            if (oldUser != null && !oldUser.equals("") && !oldUser.equals("" + userId)) {
                                // delete event tables data
                                ArrayList<ArrayList<String>> ar_list = new ArrayList<ArrayList<String>>();
                                String where = "(trno>=3 and trno<=23) or trno in (28,29,30,31)";
                                String[] cols = new String[]{"trno", "table_name"};
                                ar_list = dbHelper.getDataFromTable("tfk_master_tables", cols, where, "");
                                for (int i_t = 0; i_t < ar_list.size(); i_t++) {
                                    dbHelper.deleteTablesData(ar_list.get(i_t).get(1));
                                }
                            }
                            // Upsert keyed on trno: update the existing event_user_master row for
                            // this user, or insert a new one built from all the returned keys.
                            int eventUserExists = dbHelper.getEventCount("event_user_master", "trno=" + userId);
                            if (eventUserExists > 0) {
                                dbHelper.updateDynamicTableData(valuesList, columnList, "event_user_master", "trno=" + userId);
                            } else {
                                dbHelper.setDynamicTableData(valuesList, columnList, "event_user_master");
                            }
                            RegisterUser();

                        }


                    } else {
                        // A non-"1" success flag, an exception, or a null response all just
                        // dismiss the dialog. Only the "invalid" result shows a message.
                        progressDialog1.dismiss();
                    }


                } catch (Exception e) {
                    progressDialog1.dismiss();
                    Log.e("Error : ", "Error : " + e.toString());
                }
            } else {
                progressDialog1.dismiss();
            }

        }

    }


    /**
     * Copies the app's database file into getFilesDir() under the same name. getDataDirectory() is
     * "/data", so the source resolves to /data/data/<package>/databases/<DB_NAME>. transferFrom
     * copies source.size() bytes starting at offset 0. An IOException, such as a database not yet
     * created, is only logged.
     */
    public void exportDB() {
        File sd = getFilesDir();
        File data = Environment.getDataDirectory();
        FileChannel source = null;
        FileChannel destination = null;
        String currentDBPath = "/data/" + getApplication().getPackageName() + "/databases/" + DataBaseHelper.DB_NAME;
        String backupDBPath = DataBaseHelper.DB_NAME;
        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(sd, backupDBPath);
        try {
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable message box. Its single "Ok" button also clears the password field, so a
     * rejected password is not left in place for the next try.
     */
    public void alertDialog(String title, String msg) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(LoginActivity.this);
        alertbox.setTitle(title);
        alertbox.setMessage(msg).setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        passwordField.setText("");
                    }
                });
        // show it
        AlertDialog alertDialog = alertbox.create();
        alertDialog.show();
    }


    /**
     * Defaults to the home list. An otpFlag of exactly "N" goes to the OTP screen instead, with
     * the code passed as the "value" extra. otpFlag must be non-null, which the LogedIn success
     * path guarantees.
     */
    public void callActivity(String otpFlag, String otpCode) {
        Intent loginIntent = new Intent(LoginActivity.this, HomeListActivity.class);
        if (otpFlag.equals("N")) {
            loginIntent = new Intent(LoginActivity.this, RegistrationOTP.class);
            loginIntent.putExtra("status", "N");
            loginIntent.putExtra("value", otpCode);
        }
        // "check_fine" is set to "ok" on every call, just before the next screen starts and this
        // one finishes.
        SharedPreferences.Editor spe = getSharedPreferences("fine", Context.MODE_PRIVATE).edit();
        spe.putString("check_fine", "ok");
        spe.commit();
        startActivity(loginIntent);
        LoginActivity.this.finish();

    }

    /**
     * Finishes this activity after starting ForgotActivity, so going back from there does not
     * return to this instance.
     */
    public void callForgotPassActivity() {
        Intent forgotintent = new Intent(LoginActivity.this, ForgotActivity.class);
        startActivity(forgotintent);
        LoginActivity.this.finish();
    }

    public void callSignUpActivity() {
    }


    /**
     * Last network step. It fetches the user's event data and writes it into the local tables
     * named in tfk_master_tables, then navigates on through callActivity.
     */
    class EventRecovery extends AsyncTask<String[], Void, JSONObject> {
        private Context mContext;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String[]... data) {
            UserFunctions userFunc = null;
            JSONObject json = null;
            try {
                // data[0][0] is the user's trno string, taken from the "usertrno" preference by
                // LoginUser.
                Log.e("data : ", "Data : User ID : " + data[0][0]);
                userFunc = new UserFunctions();
                json = userFunc.EventRecovery("" + data[0][0]);
            } catch (Exception e) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(LoginActivity.this, "Please login again...", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return json;
        }

        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            // Dismissed first, so the dialog closes whether the download succeeds, fails or
            // returns null.
            progressDialog1.dismiss();
            if (json != null) {
                try {
                    if (json.getString("success").equals("1")) {
                        ArrayList<ArrayList<String>> ar_list = new ArrayList<ArrayList<String>>();
                        // Same table selection as in LogedIn, written without parentheses. AND
                        // binds tighter than OR in SQL, so both forms select the same rows.
                        String where = "trno>=3 and trno<=23 or trno in (28,29,30,31)";
                        String[] cols = new String[]{"trno", "table_name"};
                        ar_list = dbHelper.getDataFromTable("tfk_master_tables", cols, where, "");
                        JSONObject jObj = json.getJSONObject("result");
                        Log.e("JEvent data " + "", "" + jObj);
                        String trn = "";
                        if (jObj != null) {
                            for (int i = 0; i < ar_list.size(); i++) {
                                // Only tables present as keys in "result" with a non-empty array
                                // are written and get their sync date updated. Other listed tables
                                // are left untouched.
                                if (jObj.has(ar_list.get(i).get(1))) {
                                    JSONArray table = jObj.getJSONArray("" + ar_list.get(i).get(1));
                                    if (table.length() != 0) {
                                        for (int j = 0; j < table.length(); j++) {
                                            JSONObject json1 = table.getJSONObject(j);
                                            ArrayList<String> columnList = new ArrayList<String>();
                                            ArrayList<String> valuesList = new ArrayList<String>();
                                            Iterator iterator;
                                            Map map;
                                            String trno_id = "";
                                            if (json1 != null) {
                                                map = new LinkedHashMap();
                                                iterator = json1.keys();
                                                while (iterator.hasNext()) {
                                                    String key = (String) iterator.next();
                                                    String value = json1.getString(key);
                                                    // trno values of m_event_master rows are collected
                                                    // as comma-separated text, for example "7,9," for
                                                    // rows 7 and 9, to mark those events below.
                                                    if (ar_list.get(i).get(1).equals("m_event_master")) {
                                                        if (key.equals("trno"))
                                                            trn = trn + value + ",";
                                                    }

                                                    if (key.equals("trno")) {
                                                        trno_id = value;
                                                    }
                                                    // The "comp_name" key is skipped, so it is never
                                                    // written to any local table, while every other key
                                                    // becomes a column.
                                                    if (key.equals("comp_name"))
                                                        continue;
                                                    valuesList.add(value);
                                                    columnList.add(key);
                                                }

                                                // Upsert per row keyed on its trno: insert when no
                                                // local row matches, update otherwise.
                                                if (dbHelper.getDataFromTable(ar_list.get(i).get(1), null, "trno=" + trno_id, "").size() <= 0) {
                                                    dbHelper.setDynamicTableData(valuesList, columnList, ar_list.get(i).get(1));
                                                } else {
                                                    dbHelper.updateDynamicTableData(valuesList, columnList, ar_list.get(i).get(1), "trno=" + trno_id);
                                                }
                                            }
                                        }
                                        dbHelper.UpdateDateInSynctablesTable(ar_list.get(i).get(1));

                                    }
                                }
                            }

                            ArrayList<String> column_key_event_list = new ArrayList<String>();
                            ArrayList<String> val_event_list = new ArrayList<String>();
                            column_key_event_list.add("download_status");
                            val_event_list.add("2");

                            // Removes the trailing comma: "7,9," becomes "7,9", which gives the
                            // clause "trno in (7,9)". When no event rows arrived, trn stays empty
                            // and the update is skipped.
                            if (trn.contains(",")) {
                                trn = trn.substring(0, trn.lastIndexOf(","));

                            }
                            if (trn != null && !trn.equals(""))
                                dbHelper.updateDynamicTableData(val_event_list, column_key_event_list, "m_event_master", "trno in (" + trn + ")");

                        }
                    }

                    // Reached for both a success and a failure flag. An exception while writing
                    // rows skips navigation, and the user stays on this screen with the dialog
                    // already closed.
                    SharedPreferences.Editor editor1 = getSharedPreferences("fine", Context.MODE_PRIVATE).edit();
                    editor1.putString("check_fine", "no");
                    editor1.commit();
                    callActivity(otpFlag, otpCode);

                } catch (Exception e) {
                    Log.e("Error : ", "Error : " + e.toString());
                }
            } else {
                // A null response, from a network failure, still moves on to the next screen with
                // the OTP details from login.
                Log.e("OTP ", " OTP : " + otpFlag);
                SharedPreferences.Editor editor2 = getSharedPreferences("fine", Context.MODE_PRIVATE).edit();
                editor2.putString("check_fine", "no");
                editor2.commit();
                callActivity(otpFlag, otpCode);
            }
        }


    }

    /**
     * Sends the credentials together with the registration id. On success it decides whether
     * events must be downloaded before leaving this screen.
     */
    class LoginUser extends AsyncTask<String[], Void, JSONObject> {
        private Context mContext;

        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String[]... data) {
            UserFunctions userFunc = null;
            JSONObject json = null;
            try {
                userFunc = new UserFunctions();
                json = userFunc.signUpUserWebService(data[0][0], data[0][1], data[0][2], data[0][3], data[0][4], data[0][5], data[0][6], data[0][7]);
            } catch (Exception e) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(LoginActivity.this, "Please login again...", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return json;
        }

        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);

            if (json != null) {
                try {
                    Log.e("Json Data : ", "Json data : " + json);
                    if (json.getString("success").equals("1")) {
                        ArrayList<ArrayList<String>> ar_list = new ArrayList<ArrayList<String>>();
                        // An empty m_event_master table, for example after a new user's data was
                        // wiped in LogedIn, triggers EventRecovery. Otherwise the existing local
                        // events are kept and navigation happens right away.
                        ar_list = dbHelper.getDataFromTable("m_event_master", null, null, null);
                        if (ar_list.size() <= 0) {
                            ConnectionDetector cd = new ConnectionDetector(LoginActivity.this);
                            if (cd.isConnectingToInternet()) {
                                SharedPreferences sharedUserId = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                Log.e("User ID : ", "User ID : " + userId);
                                // Prefers the stored "usertrno" preference and falls back to the
                                // in-memory userId. LogedIn has already written the same value.
                                String app_usertrno_string = sharedUserId.getString("usertrno", userId + "");
                                new EventRecovery().execute(new String[][]{{app_usertrno_string}});
                            } else {
                                // EventRecovery is not started here, so this branch has to close
                                // the dialog itself.
                                progressDialog1.dismiss();
                                Toast.makeText(LoginActivity.this, "Internet Disconnected", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            progressDialog1.dismiss();
                            callActivity(otpFlag, otpCode);
                        }
                    } else {
                        progressDialog1.dismiss();
                    }

                } catch (Exception e) {
                    progressDialog1.dismiss();
                    Log.e("Error : ", "Error : " + e.toString());
                }
            } else {
                progressDialog1.dismiss();
            }

        }


    }

    /**
     * Scans device accounts for names matching the standard email pattern. Matches containing a
     * particular domain suffix are put at the front of the list, and the rest are appended in
     * account order. An adapter over that list is built only when at least one email matched.
     */
    public void showemailslist() {
        String possibleEmail = "";
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager manager = AccountManager.get(this);
        Account[] accounts = manager.getAccounts();
        ArrayList<String> emailList = new ArrayList<String>();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                possibleEmail = account.name;
                if (possibleEmail.contains("@corp.example")) {
                    emailList.add(0, possibleEmail);
                } else
                    emailList.add(possibleEmail);
            }
        }
        if (emailList.size() != 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                    (this, R.layout.email_layout, R.id.text_name, emailList);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ALL_PERMISSIONS_RESULT:
                boolean isPermission = false;
                // Re-checks each requested permission rather than reading grantResults, so a
                // permission granted in the meantime is not counted as rejected.
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                        isPermission = true;
                    }
                }

                // Also true when permissions were already rejected at creation, even if everything
                // in this request was granted, so their flags are reset as well.
                if (permissionsRejected.size() > 0)
                    isPermission = true;

                if (isPermission) {
                    makePostRequestSnack();
                } else
                    return;
                break;
            case FINE_LOCATION_RESULT:
                if (hasPermission(ACCESS_FINE_LOCATION)) {

                } else {
                    permissionsRejected.add(ACCESS_FINE_LOCATION);
                    makePostRequestSnack();
                }
                break;
            case COARSE_LOCATION_RESULT:
                if (hasPermission(ACCESS_COARSE_LOCATION)) {

                } else {
                    permissionsRejected.add(ACCESS_COARSE_LOCATION);
                    makePostRequestSnack();
                }
                break;
            case CAMERA_RESULT:
                if (hasPermission(CAMERA)) {

                } else {
                    permissionsRejected.add(CAMERA);
                    makePostRequestSnack();
                }
                break;
            case READ_CONTACTS_RESULT:
                if (hasPermission(READ_CONTACTS)) {

                } else {
                    permissionsRejected.add(READ_CONTACTS);
                    makePostRequestSnack();
                }
                break;
            case RECORD_AUDIO_RESULT:
                if (hasPermission(RECORD_AUDIO)) {

                } else {
                    permissionsRejected.add(RECORD_AUDIO);
                    makePostRequestSnack();
                }
                break;
            case CALL_PHONE_RESULT:
                if (hasPermission(CALL_PHONE)) {

                } else {
                    permissionsRejected.add(CALL_PHONE);
                    makePostRequestSnack();
                }
                break;
            case WRITE_EXTERNAL_RESULT:
                if (hasPermission(WRITE_EXTERNAL_STORAGE)) {
                    // Once storage access is granted, the database copy is run again.
                    exportDB();
                } else {
                    permissionsRejected.add(WRITE_EXTERNAL_STORAGE);
                    makePostRequestSnack();
                }
                break;
            case READ_PHONE_STATE_PERMISSION_REQUEST_CODE:
                if (hasPermission(READ_PHONE_STATE)) {

                } else {
                    permissionsRejected.add(READ_PHONE_STATE);
                    makePostRequestSnack();
                }
                break;
            default:
                return;
        }
    }
}
