/*
 * Tests the "Check for Update" sync started from the event grid's options menu. checkForUpdate()
 * chooses menu_sync and waits until the xRelLayoutSync view is shown. The tests check that a
 * comment added on the server after the event opened is stored locally and that "go to home"
 * starts HomeListActivity. They check which events' download_status changes after a sync from an
 * event opened from the old-events list, and that with a Persian locale the sync date is stored in
 * ASCII digits. They also cover the offline toast and a screen turn while the sync waits on a held
 * database transaction, which must raise no uncaught exception.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SyncFragmentTest extends UserSteps {

    @Test
    public void checkForUpdateSyncsTheRunningEventThenGoesHome() throws Exception {
        HomeGridActivity grid = openEvent(login("ben@example.com", "ben123"), "Annual Sales Conference");
        // The comment is added on the server after the event opened, so it can reach the app's
        // m_comments table only through the sync.
        serverCall("action", "add_record", "master_trno", "15", "userid", "1", "eventid", "1", "comment", "Buses leave at six");

        checkForUpdate(grid);

        assertEquals("Check for Update", HomeListActivityTest.text(grid, R.id.toolbar_txt));
        // stored() returns the matching rows, so a size of 1 means the comment was stored exactly
        // once.
        assertEquals(1, stored("m_comments", new String[]{"trno"}, "comment='Buses leave at six'").size());
        grid.findViewById(R.id.gotohome).performClick();
        assertEquals(HomeListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theSyncedEventIsMarkedDownloadedNotTheOpenOne() throws Exception {
        login("ben@example.com", "ben123");
        // The app starts again: its splash recovers the events, known but not downloaded.
        freshProcess();
        Robolectric.buildActivity(SplashActivity.class).setup();
        advance(3600);
        HomeListActivity home = waitForStart(HomeListActivity.class);
        // Each row is a list of column values, so "[[1], [1], [1]]" means all three recovered
        // events have download_status 1.
        assertEquals("[[1], [1], [1]]", stored("m_event_master", new String[]{"download_status"}, null).toString());
        HomeListActivityTest.fab(home, R.id.old_event);
        ListView old = (ListView) home.findViewById(R.id.listOldEvent);
        // Opens the first row of the old-events list, which is the event the sync below runs for.
        old.performItemClick(old.getAdapter().getView(0, null, old), 0, 0);
        HomeGridActivity grid = waitForStart(HomeGridActivity.class);

        checkForUpdate(grid);

        // After the sync the event with trno 1 is at status "2", while trno 3 stays at "1".
        assertEquals("2", stored("m_event_master", new String[]{"download_status"}, "trno=1").get(0).get(0));
        assertEquals("1", stored("m_event_master", new String[]{"download_status"}, "trno=3").get(0).get(0));
    }

    @Test
    public void withPersianDigitsTheSyncDateIsStoredInAsciiDigits() throws Exception {
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("fa"));
        try {
            checkForUpdate(openEvent(login("ben@example.com", "ben123"), "Annual Sales Conference"));
            // The expected date is formatted with Locale.US, so it has ASCII digits even while the
            // default locale is Persian.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                    stored("tfk_master_tables", new String[]{"last_modify_by"}, "table_name='m_comments'").get(0).get(0));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void offlineSaysDisconnected() throws Exception {
        HomeGridActivity grid = openEvent(login("ben@example.com", "ben123"), "Annual Sales Conference");
        shadowOf((ConnectivityManager) grid.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        shadowOf(grid).clickMenuItem(R.id.menu_sync);
        // Idling the main looper runs the posted work, so the toast exists before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("Internet Disconnected", ShadowToast.getTextOfLatestToast());
        // Offline, the sync's layout is never shown.
        assertFalse(grid.findViewById(R.id.xRelLayoutSync).isShown());
    }

    @Test
    public void turningTheScreenWhileTheSyncRunsDoesNotCrashTheApp() throws Exception {
        HomeGridActivity grid = openEvent(login("ben@example.com", "ben123"), "Annual Sales Conference");
        final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from background threads go to this handler, so a crash after the
        // screen turns is collected instead of being lost; the handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            // A slow device: the sync still waits for the app's database when the screen turns.
            DataBaseHelper.myDataBase.beginTransaction();
            shadowOf(grid).clickMenuItem(R.id.menu_sync);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            grid.recreate();
            // Ending the transaction releases the sync, which then finishes against the recreated
            // activity; backgroundDone() waits for it so any crash is caught before the check.
            DataBaseHelper.myDataBase.endTransaction();
            backgroundDone();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(device);
        }

        // An empty list shows that no background thread threw.
        assertEquals("[]", crashes.toString());
    }

    /** Chooses "Check for Update" in the grid's options menu and waits until the sync says the data is up to date. */
    private static void checkForUpdate(final HomeGridActivity grid) throws Exception {
        // The sync's layout appears only once the sync has finished, so waiting for it to be shown
        // is waiting for the whole sync.
        shadowOf(grid).clickMenuItem(R.id.menu_sync);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.findViewById(R.id.xRelLayoutSync) != null && grid.findViewById(R.id.xRelLayoutSync).isShown();
            }
        });
    }
}
