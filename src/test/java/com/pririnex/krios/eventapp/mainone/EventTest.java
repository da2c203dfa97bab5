/*
 * Shared helpers for the event-screen tests. One logs the no-OTP account in and opens the running
 * event's grid. Two read the text of a TextView, either across a whole activity or inside one row
 * or dialog. One sends a form to the server's API the way another device would. Two replay real
 * finger taps as MotionEvents, so each touch goes through Android's own hit testing and click
 * handling instead of calling performClick. The touch helpers call advance() before and after, so
 * pending layout and posted clicks get to run.
 */
package com.pririnex.krios.eventapp.mainone;

import android.view.View;
import android.widget.TextView;

/** Helpers for the event screens: Ben (no OTP) opens the running event's grid. */
public abstract class EventTest extends AppTest {

    /**
     * Relies on AppTest's login and openEvent; the returned grid already shows the event's tiles.
     */
    protected static HomeGridActivity grid() throws Exception {
        return openEvent(login("ben@example.com", "ben123"), "Annual Sales Conference");
    }

    /**
     * Throws ClassCastException if that id is not a TextView, and NullPointerException if the id
     * is not in the activity's current layout.
     */
    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scoped to one parent, so a test can read a field of a single list row or dialog even when
     * other rows use the same ids.
     */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** What another device does: sends one request to the server's API. */
    protected static void post(String... keysAndValues) throws Exception {
        // Arguments are read in pairs, key then value, so an odd count throws at the last key. For
        // example ("action", "add_record", "eventid", "3") gives action=add_record&eventid=3. Only
        // values are URL-encoded, as UTF-8.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(keysAndValues[i]).append('=')
                    .append(java.net.URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        // The path is appended straight to server.getUrl(), so that URL has to end in a slash.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL(server.getUrl() + "WS/event_apis.php").openConnection();
        // With output enabled, HttpURLConnection sends the written body as a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        // Opening the input stream sends the request and waits for the reply. An error status
        // throws IOException, so a refused post fails the test. The reply body is not read.
        c.getInputStream().close();
    }

    /** Taps, as a finger does, the shown row of a list that holds that text. */
    protected static void tapListRow(android.widget.ListView list, String text) {
        // Lets pending layout run first, so the list has its rows attached.
        advance(100);
        // Only rows attached as children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                // The row's centre in the list's own coordinates, which is what dispatchTouchEvent
                // on the list expects.
                float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
                long t = android.os.SystemClock.uptimeMillis();
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                // A down and an up 50 ms apart at the same point make a tap, well short of a long
                // press. The list's own touch handling then fires its item click.
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                // The list posts the click, so this gives it, and any screen it opens, time to
                // run.
                advance(500);
                return;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text; partial matches do
     * not count. EditText and Button are TextViews too, so they can match.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Touches the screen where the view is shown: the window hands the touch to what lies on top there. */
    protected static void touch(android.app.Activity activity, View view) {
        advance(100);
        int[] at = new int[2];
        // Window coordinates include every parent's offset, which matches what the decor view
        // receives.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Dispatching from the decor view, not from the target view, lets whatever lies on top at
        // that point in the window take the touch. If something covers the view, the view itself
        // gets no click.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        advance(100);
    }
}
