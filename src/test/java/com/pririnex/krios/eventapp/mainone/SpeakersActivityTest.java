/*
 * Tests the Speakers and Sponsors tiles, which share one list layout (lst_speakers), with the
 * sponsors fragment getting "Sponsors" as its "type" argument. row() renders an adapter item to
 * read its name without a layout pass. details() taps the named row and waits for
 * event_detail_fragment to fill frame_news1. Each list's entries and a detail screen are checked.
 * With the local speaker and sponsor tables emptied, each tile shows a "none available" header,
 * and the Speakers tile also hides its list.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.pririnex.krios.eventapp.mainone.fragments.event_detail_fragment;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import java.util.concurrent.Callable;

import org.junit.Test;

public class SpeakersActivityTest extends EventTest {

    /** Taps the list row showing that name and returns the details it opens. */
    private static View details(final HomeGridActivity grid, View list, String name) throws Exception {
        // The detail fragment replaces the list in a later pass, so it is polled for before its
        // view is read.
        tapListRow((ListView) list.findViewById(R.id.lst_speakers), name);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1) instanceof event_detail_fragment;
            }
        });
        return grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1).getView();
    }

    private static String row(View list, int position) {
        ListView lv = (ListView) list.findViewById(R.id.lst_speakers);
        return text(lv.getAdapter().getView(position, null, lv), R.id.txt_name);
    }

    @Test
    public void speakersAreListedAndARowOpensTheSpeaker() throws Exception {
        HomeGridActivity grid = grid();
        View list = openTile(grid, "Speakers").getView();
        assertEquals(2, ((ListView) list.findViewById(R.id.lst_speakers)).getAdapter().getCount());
        assertEquals("Tom Weller", row(list, 0));
        assertEquals("Dr. Mira Sen", row(list, 1));
        View v = details(grid, list, "Tom Weller");
        assertEquals("Tom Weller", text(v, R.id.event_venue));
        assertEquals("Hall B", text(v, R.id.event_address));
        // The details section is expected to be visible for a speaker who has details text, and
        // its text is read from inside that section.
        assertEquals(View.VISIBLE, v.findViewById(R.id.lin_details).getVisibility());
        assertEquals("Faster delivery for dealers.", text(v.findViewById(R.id.lin_details), R.id.details));
    }

    @Test
    public void sponsorsAreListedAndARowOpensTheSponsor() throws Exception {
        HomeGridActivity grid = grid();
        Fragment sponsors = openTile(grid, "Sponsors");
        assertEquals("Sponsors", sponsors.getArguments().getString("type"));
        View list = sponsors.getView();
        assertEquals("Silver sponsor", row(list, 0));
        assertEquals("Gold sponsor", row(list, 1));
        View v = details(grid, list, "Gold sponsor");
        assertEquals("Gold sponsor", text(v, R.id.event_venue));
        assertEquals("Stall 1", text(v, R.id.event_address));
    }

    @Test
    public void emptyListsSayThatNoneAreAvailable() throws Exception {
        HomeGridActivity grid = grid();
        // Empties the app's local speaker and sponsor tables after the grid has opened but before
        // either tile is opened, so the lists are built from those now-empty tables.
        DataBaseHelper db = new DataBaseHelper(grid);
        db.deleteTablesData("m_speaker_information");
        db.deleteTablesData("m_sponserinfo");
        View list = openTile(grid, "Speakers").getView();
        assertEquals("No Speakers Available", text(list, R.id.header_speaker));
        assertEquals(View.GONE, list.findViewById(R.id.lst_speakers).getVisibility());
        // Going back removes the speakers fragment so the Sponsors tile can be opened from the
        // grid.
        grid.onBackPressed();
        list = openTile(grid, "Sponsors").getView();
        assertEquals("No Sponsors Available", text(list, R.id.header_speaker));
    }
}
