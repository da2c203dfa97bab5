package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeGridActivityTest extends EventTest {

    @Test
    public void theGridShowsTheEventsTilesAndATileOpensItsScreen() throws Exception {
        final HomeGridActivity grid = grid();
        assertEquals("Annual Sales Conference", text(grid, R.id.toolbar_txt));
        final RecyclerView rv = (RecyclerView) grid.findViewById(R.id.gridRecyclerView);
        assertEquals(18, rv.getAdapter().getItemCount());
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
        touch(grid, tile);
        Fragment speakers = shown(grid);
        assertTrue(speakers instanceof SpeakersActivity);
        assertEquals("Speakers", speakers.getArguments().getString("type"));
        assertEquals(grid.getString(R.string.speaker_details), text(grid, R.id.toolbar_txt));
        grid.onBackPressed();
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

    private static Fragment shown(final HomeGridActivity grid) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !grid.getSupportFragmentManager().executePendingTransactions();
            }
        });
        return grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1);
    }
}
