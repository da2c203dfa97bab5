/*
 * Tests of the Agenda tile: a strip of up to seven day cells, the session list for the chosen day,
 * week paging with previous and next arrows for longer events, and visit check boxes that are
 * submitted and loaded back. Dates are built relative to today through day, so the expected dates
 * move with the clock. sessions and cell read the list and the strip that the assertions compare
 * against.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pririnex.krios.eventapp.mainone.fragments.MconferenceActivity;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;

public class MconferenceActivityTest extends EventTest {

    /**
     * Returns today plus offset days as yyyy-MM-dd, so day(-1) is yesterday's date; Locale.US
     * keeps the digits ASCII whatever the default locale is.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    static ArrayList<String> sessions(View agenda) {
        ListView list = (ListView) agenda.findViewById(R.id.listview_data_container);
        ArrayList<String> titles = new ArrayList<String>();
        // A hidden list counts as no sessions and yields an empty list without touching the
        // adapter.
        if (list.getVisibility() != View.VISIBLE) return titles;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each title comes from a row view that the adapter builds, not from the rows on
            // screen.
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.txt_sname));
        }
        return titles;
    }

    /** The day cell of the strip that shows that date. */
    static View cell(View agenda, String date) {
        LinearLayout strip = (LinearLayout) agenda.findViewById(R.id.lin_buttoncontainer);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (text(strip.getChildAt(i), R.id.ximg_date).equals(date)) return strip.getChildAt(i);
        }
        // Fails when no cell on the visible strip shows that date, for example a day that is on
        // another page.
        throw new AssertionError("no day " + date);
    }

    @Test
    public void theAgendaShowsTheEventsDaysAndTheChosenDaysSessions() throws Exception {
        HomeGridActivity grid = grid();
        View agenda = openTile(grid, "Agenda").getView();
        assertEquals(grid.getString(R.string.schedule_title), text(grid, R.id.toolbar_txt));
        LinearLayout strip = (LinearLayout) agenda.findViewById(R.id.lin_buttoncontainer);
        // The strip holds seven cells, starting three days before today.
        assertEquals(7, strip.getChildCount());
        assertEquals(day(-3), text(strip.getChildAt(0), R.id.ximg_date));
        // Before any tap, today's sessions are listed.
        assertEquals(Arrays.asList("Product workshop", "Awards dinner"), sessions(agenda));
        cell(agenda, day(-1)).performClick();
        assertEquals(Arrays.asList("Registration", "Keynote"), sessions(agenda));
        // day(-3) lies before the event's first day, which the paging test shows is day(-1). Its
        // cell therefore has no click listener and uses the inactive background colour.
        assertFalse(cell(agenda, day(-3)).hasOnClickListeners());
        assertEquals(grid.getResources().getColor(R.color.calender_bg_inactive),
                ((ColorDrawable) cell(agenda, day(-3)).getBackground()).getColor());
        // Both arrows are hidden when the event fits on one strip.
        assertEquals(View.GONE, agenda.findViewById(R.id.img_previous).getVisibility());
        assertEquals(View.GONE, agenda.findViewById(R.id.img_next).getVisibility());
    }

    @Test
    public void theVisitChoicesAreSubmittedAndLoadedBack() throws Exception {
        HomeGridActivity grid = grid();
        View agenda = openTile(grid, "Agenda").getView();
        ((CheckBox) agenda.findViewById(R.id.checkBoxVisitToGeciaOffice)).setChecked(true);
        ((CheckBox) agenda.findViewById(R.id.checkBoxDeparture)).setChecked(true);
        touch(grid, agenda.findViewById(R.id.buttonSubmit));
        // The submit result is confirmed by waiting for the success toast.
        waitForToast("Submit successfully.");
        grid.onBackPressed();
        // Reopening the tile loads the saved choices asynchronously, so the test waits for the
        // departure box to become checked.
        final View again = openTile(grid, "Agenda").getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((CheckBox) again.findViewById(R.id.checkBoxDeparture)).isChecked();
            }
        });
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxVisitToGeciaOffice)).isChecked());
        // Boxes that were not ticked stay unticked after the reload.
        assertFalse(((CheckBox) again.findViewById(R.id.checkBoxVisitToChakanFactory)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkBoxVisitToDapodiOffice)).isChecked());
    }

    @Test
    public void aLongEventIsPagedByWeeks() throws Exception {
        HomeGridActivity grid = grid();
        // Moving event 1's to_date to day(9) makes it run from day(-1) to day(9), eleven days: the
        // first page shows day(-1) to day(5) and the second page starts at day(6).
        new DataBaseHelper(grid).updateDynamicTableData(new ArrayList<String>(Arrays.asList(day(9))),
                new ArrayList<String>(Arrays.asList("to_date")), "m_event_master", "trno=1");
        View agenda = openTile(grid, "Agenda").getView();
        LinearLayout strip = (LinearLayout) agenda.findViewById(R.id.lin_buttoncontainer);
        assertEquals(7, strip.getChildCount());
        assertEquals(day(-1), text(strip.getChildAt(0), R.id.ximg_date));
        // The first page has no previous arrow.
        assertEquals(View.GONE, agenda.findViewById(R.id.img_previous).getVisibility());
        assertEquals(Arrays.asList("Registration", "Keynote"), sessions(agenda));
        agenda.findViewById(R.id.img_next).performClick();
        assertEquals(day(6), text(strip.getChildAt(0), R.id.ximg_date));
        // The second page shows day(6) to day(12), and only day(6) to day(9) can be tapped. Next
        // is hidden because no later page exists, and previous is visible.
        assertEquals(View.GONE, agenda.findViewById(R.id.img_next).getVisibility());
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.img_previous).getVisibility());
        assertTrue(cell(agenda, day(9)).hasOnClickListeners());
        assertFalse(cell(agenda, day(10)).hasOnClickListeners());
        // header_schedule stays visible after paging.
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.header_schedule).getVisibility());
    }

    @Test
    public void onTheEventsLastDayTodaysSessionsShow() throws Exception {
        HomeGridActivity grid = grid();
        // With to_date set to today, today is the event's last day, and its sessions are still
        // shown by default.
        new DataBaseHelper(grid).updateDynamicTableData(new ArrayList<String>(Arrays.asList(day(0))),
                new ArrayList<String>(Arrays.asList("to_date")), "m_event_master", "trno=1");
        View agenda = openTile(grid, "Agenda").getView();
        assertEquals(Arrays.asList("Product workshop", "Awards dinner"), sessions(agenda));
    }
}
