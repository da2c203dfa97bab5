/*
 * Tests attendance marking by QR code, starting from an opened event's grid. scan() makes the scan
 * action resolvable, taps the grid's mark button to hand over to the QRCodeScanning screen, and
 * taps its scan button, which starts the scanner for a result. It then feeds back the given
 * contents as that result. Scanning "1" for the event opened from Ben's home list brings a
 * confirmation dialog, and the event's mark button afterwards shows the done message and is
 * disabled. Scanning "2" brings a refusal dialog whose OK leaves the scanning screen open.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class QRCodeScanningTest extends EventTest {

    /** The host has the barcode scanner app; the scan button starts it, and it hands back what it read. */
    private static QRCodeScanning scan(HomeGridActivity grid, String contents) throws Exception {
        // The shadow package manager resolves nothing for the SCAN action until an activity is
        // registered; the filter needs CATEGORY_DEFAULT because implicit starts only match filters
        // that carry it.
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(scanner, filter);
        grid.findViewById(R.id.buttonMarkAttendance).performClick();
        // The grid finishes itself when it opens the scanning screen, so the scanner screen
        // replaces it rather than stacking on it.
        assertTrue(grid.isFinishing());
        QRCodeScanning qr = waitForStart(QRCodeScanning.class);
        qr.findViewById(R.id.buttonScan).performClick();
        // Taking the started intent keeps its request code, so receiveResult below is routed to
        // the screen's own onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(qr).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", started.intent.getAction());
        // SCAN_RESULT and SCAN_RESULT_FORMAT are the extras the barcode scanner app puts in its
        // reply.
        shadowOf(qr).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        return qr;
    }

    @Test
    public void scanningTheEventsCodeMarksTheAttendance() throws Exception {
        HomeListActivity home = login("ben@example.com", "ben123");
        final QRCodeScanning qr = scan(openEvent(home, "Annual Sales Conference"), "1");
        // The confirmation arrives only after the app's check completes, so the test polls for the
        // dialog instead of reading it at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && "Your attendance is confirmed.".equals(shadowOf(d).getMessage().toString());
            }
        });
        // Pressing OK on the confirmation is what finishes the scanning screen, as the next wait
        // shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return qr.isFinishing();
            }
        });
        // Reopening the event builds a fresh grid, so the button's text and disabled state show
        // that the attendance was kept, not just drawn on the old screen.
        Button mark = (Button) openEvent(home, "Annual Sales Conference").findViewById(R.id.buttonMarkAttendance);
        assertEquals(home.getString(R.string.attendance_done_msg), mark.getText().toString());
        assertFalse(mark.isEnabled());
    }

    @Test
    public void anotherCodeIsRefused() throws Exception {
        QRCodeScanning qr = scan(grid(), "2");
        // The refusal is asserted straight after the scan with no wait, so this dialog appears
        // without waiting.
        assertEquals("Please scan correct QR code. In case of any issue contact to admin.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the dismissal time to run before checking that the dialog has closed.
        advance(100);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Unlike the confirmation, the refusal's OK leaves the scanning screen open.
        assertFalse(qr.isFinishing());
    }
}
