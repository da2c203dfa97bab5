package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pririnex.krios.eventapp.mainone.fragments.event_detail_fragment;

import org.junit.Test;

public class HomeGridActivityTest extends AppTest {

    @Test
    public void gridShowsTheEventsTilesAndOpensOne() throws Exception {
        HomeGridActivity grid = openEvent(login("ben@example.com", "ben123"), "Annual Sales Conference");
        assertEquals("Annual Sales Conference", ((TextView) grid.findViewById(R.id.toolbar_txt)).getText().toString());
        RecyclerView rv = (RecyclerView) grid.findViewById(R.id.gridRecyclerView);
        assertEquals(18, rv.getAdapter().getItemCount());
        assertTrue(openTile(grid, "General Information") instanceof event_detail_fragment);
    }
}
