/*
 * Tests the Old events list, reached from the home screen's floating menu after logging in as Ben.
 * A tap on the single past event opens its grid. A long press asks for confirmation, and Yes
 * deletes the event with its FAQ and schedule rows. A real touch held past the long-press timeout
 * only raises that dialog. A Persian default locale still yields exactly one old event. Every test
 * starts from oldEvents, which asserts a single visible row titled "Regional Dealer Meet".
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OldEventsActivityTest extends UserSteps {

    @Test
    public void aPastEventOpensItsGrid() throws Exception {
        ListView list = oldEvents();

        // performItemClick on row 0 plays back a tap, after which the list is expected to start
        // HomeGridActivity for that event.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        HomeGridActivity grid = waitForStart(HomeGridActivity.class);

        assertEquals("Regional Dealer Meet", HomeListActivityTest.text(grid, R.id.toolbar_txt));
        // The opened event's grid must hold twelve tiles.
        assertEquals(12, ((android.support.v7.widget.RecyclerView) grid.findViewById(R.id.gridRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void longPressAsksThenYesDeletesTheEventAndItsRows() throws Exception {
        ListView list = oldEvents();
        // Event 3 starts with one FAQ row, so the count of 0 after deletion shows the event's
        // dependent rows went with it.
        assertEquals(1, stored("m_faqs", new String[]{"trno"}, "eventid=3").size());

        // The long-click listener is called directly rather than through touches, and its
        // confirmation dialog is then the latest AlertDialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this event?", org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the Yes button finish before the tables
        // are read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(0, stored("m_event_master", new String[]{"trno"}, "trno=3").size());
        assertEquals(0, stored("m_faqs", new String[]{"trno"}, "eventid=3").size());
        assertEquals(0, stored("m_scheduleinfo", new String[]{"trno"}, "eventid=3").size());
        // Event 1 survives, so only the chosen event is removed; with no old event left, the list
        // is hidden.
        assertEquals(1, stored("m_event_master", new String[]{"trno"}, "trno=1").size());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aLongPressOnlyAsksAndDoesNotOpenTheEvent() throws Exception {
        ListView list = oldEvents();
        // Advancing lets the list lay out, so getChildAt(0) returns a row with real bounds.
        advance(100);
        View row = list.getChildAt(0);
        // The touch lands on the centre of the first row, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();

        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for the tap timeout plus the long-press timeout plus 100 ms makes the list fire
        // a long press before ACTION_UP arrives.
        advance(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        advance(500);

        assertEquals("Are you sure you want to delete this event?",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No activity was started, so the release after the long press was not also taken as a
        // tap.
        assertNull(nextStarted());
    }

    @Test
    public void withPersianDigitsOnlyThePastEventIsOld() throws Exception {
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("fa"));
        try {
            // oldEvents makes its own assertions under the Persian locale; the finally block
            // restores the device locale so later tests are unaffected.
            oldEvents();
        } finally {
            Locale.setDefault(device);
        }
    }

    /** Ben opens Old events from the home menu; it lists the past event. */
    private static ListView oldEvents() throws Exception {
        HomeListActivity home = login("ben@example.com", "ben123");
        HomeListActivityTest.fab(home, R.id.old_event);
        ListView list = (ListView) home.findViewById(R.id.listOldEvent);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Regional Dealer Meet",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        assertTrue(list.isShown());
        return list;
    }
}
