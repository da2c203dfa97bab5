/*
 * Robolectric tests of the Notifications tile of the running event. The first test checks that the
 * seeded rows are listed newest day first, each showing a date, a message, a time and an icon. The
 * second empties both notification tables and expects the header in place of the list.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import org.junit.Test;

public class NotificationActivityTest extends EventTest {

    @Test
    public void theEventsNotificationsAreListedNewestDayFirst() throws Exception {
        HomeGridActivity grid = grid();
        View v = openTile(grid, "Notifications").getView();
        assertEquals(grid.getString(R.string.notification_title), text(grid, R.id.toolbar_txt));
        ListView list = (ListView) v.findViewById(R.id.lst_notification);
        assertEquals(3, list.getAdapter().getCount());
        // day(offset) gives a dash-separated year-month-day string, and the row shows the parts
        // reversed as day-month-year after a "Date :  " prefix.
        String[] today = MconferenceActivityTest.day(0).split("-");
        String[] yesterday = MconferenceActivityTest.day(-1).split("-");
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Date :  " + today[2] + "-" + today[1] + "-" + today[0], text(first, R.id.txt_date));
        // Position 2 is the last of the three rows: the keynote notice from yesterday, which sorts
        // below today's rows.
        View last = list.getAdapter().getView(2, null, list);
        assertEquals("Keynote starts at 10:00 in Hall A.", text(last, R.id.txt_msg));
        assertEquals("Date :  " + yesterday[2] + "-" + yesterday[1] + "-" + yesterday[0], text(last, R.id.txt_date));
        assertEquals("08:30:00", text(last, R.id.txt_time));
        assertEquals(View.VISIBLE, last.findViewById(R.id.iv_msg).getVisibility());
    }

    @Test
    public void noNotificationsShowsTheHeader() throws Exception {
        HomeGridActivity grid = grid();
        DataBaseHelper db = new DataBaseHelper(grid);
        // Both tables are cleared before the tile opens, so the fragment reads no rows from
        // either.
        db.deleteTablesData("m_notifications");
        db.deleteTablesData("m_user_notification");
        View v = openTile(grid, "Notifications").getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.header_notification).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.lst_notification).getVisibility());
    }
}
