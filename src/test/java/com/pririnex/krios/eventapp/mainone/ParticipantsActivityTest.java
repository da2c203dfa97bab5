/*
 * Tests the Participants tile of the running event. participants waits until the list has an
 * adapter, because the list is filled asynchronously, and rows counts its entries. caraJoins
 * registers a third user on the server and adds her to event 1, so a refresh by icon or by swipe
 * should grow the list from one row to two. Other tests check the tap-to-call dialog, the
 * four-item long-press menu and the refresh icon under a Persian locale. They also check that
 * leaving for another screen stops the count from being fetched, and that back right after a swipe
 * removes the fragment.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ParticipantsActivityTest extends EventTest {

    private static View participants(HomeGridActivity grid) throws Exception {
        final View v = openTile(grid, "Participants").getView();
        // The adapter is set only once the fragment has its data, so rows cannot be counted before
        // then.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) v.findViewById(R.id.listview_participants_container)).getAdapter() != null;
            }
        });
        return v;
    }

    /** A new participant joins the event on the server (registers and accepts). */
    private static void caraJoins() throws Exception {
        post("action", "register", "uname", "cara@example.com", "password", "cara123", "name", "Cara Lind", "mobileno", "+4470000003");
        // The eventinfo request links user 3 to event 1 on the server.
        post("action", "eventinfo", "userid", "3", "eventid", "1");
    }

    private static int rows(View v) {
        return ((ListView) v.findViewById(R.id.listview_participants_container)).getAdapter().getCount();
    }

    @Test
    public void theOtherParticipantsAreListedAndATapCallsOne() throws Exception {
        HomeGridActivity grid = grid();
        View v = participants(grid);
        assertEquals(grid.getString(R.string.participant_title), text(grid, R.id.toolbar_txt));
        // One row: Asha is listed.
        assertEquals(1, rows(v));
        // Advancing lets the list lay out, so getChildAt(0) is a real row.
        advance(100);
        ViewGroup list = (ViewGroup) v.findViewById(R.id.listview_participants_container);
        final View asha = list.getChildAt(0);
        assertEquals("Asha Rao", text(asha, R.id.txt_attendees_name));
        assertEquals("9800000001", text(asha, R.id.txt_attendees_no));
        // The test waits until the attendee's picture has loaded into the row before tapping it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) asha.findViewById(R.id.iv_attendee_pic)).getDrawable() != null;
            }
        });
        asha.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(grid.getString(R.string.callask), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts an ACTION_CALL intent; the listed number 9800000001 is
        // dialled with a +91 prefix.
        Intent call = waitForAction(Intent.ACTION_CALL);
        assertEquals("tel:+919800000001", call.getData().toString());
    }

    @Test
    public void aLongPressOffersItsFourChoices() throws Exception {
        View v = participants(grid());
        advance(100);
        ((ViewGroup) v.findViewById(R.id.listview_participants_container)).getChildAt(0).performLongClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // The long press shows the number as the dialog title and offers these four items in this
        // order.
        assertEquals("9800000001", shadowOf(choices).getTitle().toString());
        assertArrayEquals(new CharSequence[]{"Copy to dialling screen", "Add to Contacts", "Send number", "Close"},
                shadowOf(choices).getItems());
    }

    @Test
    public void theRefreshIconFetchesNewParticipants() throws Exception {
        final View v = participants(grid());
        caraJoins();
        v.findViewById(R.id.buttonRefresh).performClick();
        // The test polls until the refreshed adapter reports two rows: Asha and Cara.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(v) == 2;
            }
        });
    }

    @Test
    public void withPersianDigitsTheRunningEventKeepsItsRefreshIcon() throws Exception {
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("fa"));
        try {
            // Under Persian digits the event must still be seen as running, which keeps the
            // refresh icon visible.
            assertEquals(View.VISIBLE, participants(grid()).findViewById(R.id.buttonRefresh).getVisibility());
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void aSwipeFetchesNewParticipantsAndStopsTheSpinner() throws Exception {
        HomeGridActivity grid = grid();
        final View v = participants(grid);
        caraJoins();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // The pull itself: Robolectric does not run the spinner's view animation, at whose end
        // the layout shows the spinner and calls its listener (the fragment).
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1)).onRefresh();
        // Advancing 5000 ms lets delayed work from the refresh run before the test waits for the
        // second row.
        advance(5000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(v) == 2;
            }
        });
        // Once the new rows arrive, the spinner must be off again.
        assertFalse(swipe.isRefreshing());
    }

    /** Lets the clock run on, then waits for the app's background work and its results. */
    private static void runOn(long millis) throws Exception {
        advance(millis);
        // AsyncTask's shared pool is cast to ThreadPoolExecutor so that its active count and queue
        // can be read. Waiting until both are empty means the background work started during the
        // advance has ended. The final 100 ms advance then runs results posted back to the main
        // thread.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
        });
        advance(100);
    }

    @Test
    public void onAnotherScreenTheCountIsNoLongerPolled() throws Exception {
        HomeGridActivity grid = grid();
        participants(grid);
        caraJoins();
        // Opening the change-password screen replaces the participants fragment while Cara is
        // already on the server.
        shadowOf(grid).clickMenuItem(R.id.menu_changepass);
        runOn(8000);
        // After 8000 ms on another screen, Cara must still be absent from the local
        // event_user_master table, so no refresh fetched her.
        assertEquals(0, new DataBaseHelper(grid).getDataFromTable("event_user_master", null, "name='Cara Lind'", "").size());
    }

    @Test
    public void backRightAfterASwipeLeavesQuietly() throws Exception {
        HomeGridActivity grid = grid();
        View v = participants(grid);
        ((SwipeRefreshLayout) v.findViewById(R.id.swipe_container)).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1)).onRefresh();
        // Back is pressed while the swipe's refresh is still in flight.
        grid.onBackPressed();
        runOn(5000);
        // The container ends up empty once the pending work finishes, and the late result raises
        // no error.
        assertNull(grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1));
    }
}
