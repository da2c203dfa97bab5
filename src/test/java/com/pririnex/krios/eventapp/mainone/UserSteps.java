/*
 * Shared steps for the screen tests: logging in through the real login screen, reading rows of the
 * app's SQLite database, posting form-encoded requests straight to the test server, and tapping a
 * home-grid tile with simulated touches. loginAsha follows whichever screen the app starts after
 * login, the home list or the OTP step. It relies on waitFor, nextStarted and waitForStart from
 * the base class. serverCall lets tests seed or read server state independently of the app, while
 * stored reads what the app itself saved.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the home, invitation, registration and profile tests share. */
abstract class UserSteps extends AppTest {

    /** Logs Asha in; where the app asks for her registration OTP, enters the one the server gave (4711). */
    static HomeListActivity loginAsha() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist before
        // text is entered.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_username)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.edt_password)).setText("asha123");
        login.findViewById(R.id.btn_login).performClick();
        // A one-slot array lets the anonymous Callable hand back the intent it found, since a
        // captured local cannot be reassigned.
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i;
                // Started intents are drained one by one; any other activity is skipped, and the
                // first home or OTP intent ends the wait.
                while ((i = nextStarted()) != null) {
                    // An intent without a component counts as an empty name and is skipped.
                    String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
                    if (name.equals(HomeListActivity.class.getName()) || name.equals(RegistrationOTP.class.getName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        if (found[0].getComponent().getClassName().equals(HomeListActivity.class.getName())) {
            return Robolectric.buildActivity(HomeListActivity.class, found[0]).setup().get();
        }
        RegistrationOTP otp = Robolectric.buildActivity(RegistrationOTP.class, found[0]).setup().get();
        ((EditText) otp.findViewById(R.id.edt_otp_forgotPass)).setText("4711");
        otp.findViewById(R.id.btn_submit_otp).performClick();
        // After the OTP is submitted, the home list is awaited as the next started activity.
        return waitForStart(HomeListActivity.class);
    }

    /** Rows of the app's own database. */
    static ArrayList<ArrayList<String>> stored(String table, String[] columns, String where) {
        // The where text goes to getDataFromTable unchanged; null selects every row.
        return new DataBaseHelper(RuntimeEnvironment.getApplication()).getDataFromTable(table, columns, where, "");
    }

    /** One request to the replacement server, as another device would send it (name, value, ...). */
    static JSONObject serverCall(String... fields) throws Exception {
        // Arguments alternate name and value, and only values are URL-encoded: ("action", "login",
        // "username", "a b") gives "action=login&username=a+b". An odd count makes fields[i + 1]
        // throw ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // setDoOutput(true) makes the connection send a POST with the form body.
        HttpURLConnection http = (HttpURLConnection) new URL(server.getUrl() + "WS/event_apis.php").openConnection();
        http.setDoOutput(true);
        OutputStream out = http.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = http.getInputStream();
        // The \A delimiter makes next() return the whole stream as one token; an empty reply makes
        // it throw NoSuchElementException.
        String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // The reply must be a JSON object, otherwise the constructor throws JSONException.
        return new JSONObject(reply);
    }

    /** Taps a grid tile as a finger does, for tiles that start an activity instead of a fragment. */
    static void tapTile(HomeGridActivity grid, String facility) {
        RecyclerView rv = (RecyclerView) grid.findViewById(R.id.gridRecyclerView);
        // With exact specs of 720 by 20000 pixels, measuring and laying out create child views for
        // the grid's tiles, so tiles can be found by their on-screen text.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View tile = rv.getChildAt(i);
            if (tileShows(tile, facility)) {
                // The touch goes to the tile's centre in RecyclerView coordinates.
                float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // A down event and an up event 50 ms later at the same point form a tap; idling
                // the looper runs the click handling it posts.
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // No laid-out child shows that text.
        throw new AssertionError("no tile " + facility);
    }

    private static boolean tileShows(View v, String text) {
        // Depth-first search: a TextView matches only on exactly equal text, and a group matches
        // if any descendant does.
        if (v instanceof android.widget.TextView) return text.equals(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (tileShows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
