/*
 * Tests the event grid screen. Its tiles come from a RecyclerView, and their icons load after the
 * first layout. Tapping a tile with a real touch puts that tile's fragment into frame_news1 and
 * changes the toolbar title, and Back clears the frame and restores the event name. Options-menu
 * items likewise put profile, password and sync fragments into the frame, and logout asks first.
 * Another test restarts the app and opens an event the device knows about but has not downloaded.
 * Touching a tile then fetches the event's tables, including a comment posted meanwhile by another
 * device, and records the new download status. Without a chosen event, the attendance button
 * starts the QR scanner.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pririnex.krios.eventapp.mainone.fragments.Change_Password;
import com.pririnex.krios.eventapp.mainone.fragments.Profile_fragment;
import com.pririnex.krios.eventapp.mainone.fragments.SpeakersActivity;
import com.pririnex.krios.eventapp.mainone.fragments.Sync_fragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeGridActivityTest extends EventTest {

    @Test
    public void theGridShowsTheEventsTilesAndATileOpensItsScreen() throws Exception {
        final HomeGridActivity grid = grid();
        assertEquals("Annual Sales Conference", text(grid, R.id.toolbar_txt));
        final RecyclerView rv = (RecyclerView) grid.findViewById(R.id.gridRecyclerView);
        // This event has 18 tiles.
        assertEquals(18, rv.getAdapter().getItemCount());
        // Waiting for an icon ensures the first tiles are laid out and bound before their text is
        // read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                advance(20);
                View tile = rv.getLayoutManager().findViewByPosition(0);
                return tile != null && ((ImageView) tile.findViewById(R.id.mIcons)).getDrawable() != null;
            }
        });
        assertEquals("General Information", text(rv.getLayoutManager().findViewByPosition(0), R.id.mFaclityName));
        View tile = rv.getLayoutManager().findViewByPosition(4);
        assertEquals("Speakers", text(tile, R.id.mFaclityName));
        // A real touch through the window, not performClick, so the tile's own touch handling is
        // tested.
        touch(grid, tile);
        Fragment speakers = shown(grid);
        assertTrue(speakers instanceof SpeakersActivity);
        // The fragment gets the tile's name in its "type" argument.
        assertEquals("Speakers", speakers.getArguments().getString("type"));
        assertEquals(grid.getString(R.string.speaker_details), text(grid, R.id.toolbar_txt));
        grid.onBackPressed();
        // Back pops the fragment, and the grid's title returns once the frame is empty.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1) == null;
            }
        });
        assertEquals("Annual Sales Conference", text(grid, R.id.toolbar_txt));
    }

    @Test
    public void theOptionsMenuOpensProfilePasswordSyncAndLogout() throws Exception {
        HomeGridActivity grid = grid();
        // clickMenuItem calls the activity's options-item handling directly, without opening the
        // menu. Each item replaces what the frame shows.
        shadowOf(grid).clickMenuItem(R.id.menu_profile);
        assertTrue(shown(grid) instanceof Profile_fragment);
        shadowOf(grid).clickMenuItem(R.id.menu_changepass);
        assertTrue(shown(grid) instanceof Change_Password);
        shadowOf(grid).clickMenuItem(R.id.menu_sync);
        assertTrue(shown(grid) instanceof Sync_fragment);
        shadowOf(grid).clickMenuItem(R.id.menu_logout);
        assertEquals("Do you really want to logout ?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aTileOfAnEventNotYetDownloadedFetchesItsTablesFirst() throws Exception {
        // Logging in first leaves the account and its events stored on the device.
        login("ben@example.com", "ben123");
        // The app starts again: its splash recovers the events, known but not downloaded.
        freshProcess();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances past the splash delay so it moves on to the home list.
        advance(3600);
        HomeListActivity home = waitForStart(HomeListActivity.class);
        // Posted after the restart, so the comment can only reach the device through the fetch
        // that happens when a tile is opened.
        post("action", "add_record", "master_trno", "15", "userid", "1", "eventid", "3", "comment", "Thanks for coming");
        // fab is the home list test's helper for choosing a floating-action option, here the one
        // for older events.
        HomeListActivityTest.fab(home, R.id.old_event);
        android.widget.ListView old = (android.widget.ListView) home.findViewById(R.id.listOldEvent);
        // Clicks the first row of the old-events list, as a user would.
        old.performItemClick(old.getAdapter().getView(0, null, old), 0, 0);
        HomeGridActivity grid = waitForStart(HomeGridActivity.class);
        // Status "1" is what the grid starts with for an event known but not yet downloaded.
        assertEquals("1", stored("download_status", "m_event_master", "trno=3"));
        final RecyclerView rv = (RecyclerView) grid.findViewById(R.id.gridRecyclerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                advance(20);
                return rv.getLayoutManager().findViewByPosition(0) != null;
            }
        });

        // Touching a tile fetches the tables and then starts the grid again.
        touch(grid, rv.getLayoutManager().findViewByPosition(0));
        waitForStart(HomeGridActivity.class);

        // The fetch must not end with the network-error toast.
        assertFalse("Network Error...".equals(ShadowToast.getTextOfLatestToast()));
        // After the fetch, the status is "2".
        assertEquals("2", stored("download_status", "m_event_master", "trno=3"));
        // The comment posted from the other device is now stored locally under event 3.
        assertEquals("3", stored("eventid", "m_comments", "comment='Thanks for coming'"));
    }

    @Test
    public void withoutAnEventTheAttendanceButtonStartsTheScanner() throws Exception {
        // The system brings the grid back in a new process: no event is chosen.
        HomeGridActivity grid = Robolectric.buildActivity(HomeGridActivity.class).setup().get();

        // Tapped with no event chosen.
        grid.findViewById(R.id.buttonMarkAttendance).performClick();

        // nextStarted from AppTest returns the next intent the activity started.
        assertEquals(QRCodeScanning.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Reads the app's local database. Returns the first matching row's value in that column, or
     * null when no row matches.
     */
    private static String stored(String column, String table, String where) {
        java.util.ArrayList<java.util.ArrayList<String>> rows = new com.pririnex.krios.eventapp.mainone.util.DataBaseHelper(
                org.robolectric.RuntimeEnvironment.getApplication()).getDataFromTable(table, new String[]{column}, where, "");
        return rows.isEmpty() ? null : rows.get(0).get(0);
    }

    /**
     * executePendingTransactions returns true when it ran something, so polling until it returns
     * false means the fragment's transaction has finished. The fragment now in frame_news1 is then
     * returned.
     */
    private static Fragment shown(final HomeGridActivity grid) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !grid.getSupportFragmentManager().executePendingTransactions();
            }
        });
        return grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1);
    }
}
