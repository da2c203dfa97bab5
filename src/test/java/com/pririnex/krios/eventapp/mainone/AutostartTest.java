/*
 * Tests the log-capture alarm. Before each test, Robolectric's log output is routed into the file
 * named by the LOGCAT_FILE environment variable. Each test starts SplashActivity, then fires its
 * next scheduled alarm by sending the alarm's PendingIntent and idling the main looper. The first
 * test checks three things: error lines reach a dated file on external storage, the log file is
 * emptied, and a second firing adds only lines logged since then. The second test puts a directory
 * where the dated file should be and expects the resulting error as a toast.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The log-capture alarm SplashActivity sets; the host's log is the file that stubs/bin/logcat reads. */
public class AutostartTest extends AppTest {

    /**
     * The name is the current date as yyyy-MM-dd followed by "m-event-applogs.txt". JUnit builds a
     * new instance per test, so each test gets the name of its own day.
     */
    File dated = new File(Environment.getExternalStorageDirectory(),
            new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY).format(new Date()) + "m-event-applogs.txt");

    /** The host writes the app's log to the file its logcat reads, and gives the app its process id. */
    @Before
    public void hostLog() throws Exception {
        File log = new File(System.getenv("LOGCAT_FILE"));
        // Opening without append truncates the file, so each test starts with an empty log.
        new FileOutputStream(log).close();
        // Append mode with autoflush on means every log line is in the file as soon as it is
        // written.
        ShadowLog.stream = new PrintStream(new FileOutputStream(log, true), true);
        // The runtime MXBean name has the form "pid@host", so the part before "@" gives the app
        // the test JVM's own process id.
        ShadowProcess.setPid(Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]));
    }

    @After
    public void closeLog() {
        // Closing and nulling the stream stops later logging from writing into this test's file.
        ShadowLog.stream.close();
        ShadowLog.stream = null;
    }

    /** Starts the app and fires the alarm it set. */
    private static void startAndFireAlarm() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        fireAlarm();
    }

    private static void fireAlarm() throws Exception {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Peeking leaves the alarm scheduled, so fireAlarm can send the same operation again
        // later.
        shadowOf(am).peekNextScheduledAlarm().operation.send();
        // Idling runs the broadcast's queued main-thread work before the caller reads the dated
        // file.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void errorLinesGoToTheDatedFileAndTheLogIsCleared() throws Exception {
        startAndFireAlarm();
        String first = new String(Files.readAllBytes(dated.toPath()), "UTF-8");
        assertTrue(first, first.contains(" E WIDTH: WIDTH "));
        // The app does not wait for "logcat -c": the log is empty once that has run.
        final File log = new File(System.getenv("LOGCAT_FILE"));
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return log.length() == 0;
            }
        });

        Log.e("Autostart", "after the first capture");
        fireAlarm();
        // Only the part the second firing appended is kept. For example, if the first capture was
        // 120 characters, the new text starts at index 120.
        String second = new String(Files.readAllBytes(dated.toPath()), "UTF-8").substring(first.length());
        assertTrue(second, second.contains(" E Autostart: after the first capture"));
        // No WIDTH in the appended part shows that the cleared log was not captured a second time.
        assertTrue(second, !second.contains("WIDTH"));
    }

    @Test
    public void anErrorShowsItsToast() throws Exception {
        // A directory at the file's path makes opening it for writing fail with
        // FileNotFoundException.
        dated.mkdirs();
        startAndFireAlarm();
        assertEquals("java.io.FileNotFoundException: " + dated + " (Is a directory)", ShadowToast.getTextOfLatestToast());
    }
}
