/*
 * Tapping the event address on the General Information tile puts the map fragment in frame_news1.
 * The map shows one marker at the venue coordinates, at zoom 17, and Back then removes it. Both
 * fragment changes are awaited with waitFor because neither completes within the click.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.pririnex.krios.eventapp.mainone.fragments.MapActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

public class MapActivityTest extends EventTest {

    @Test
    public void theEventsAddressOpensItsPlaceOnTheMap() throws Exception {
        final HomeGridActivity grid = grid();
        openTile(grid, "General Information").getView().findViewById(R.id.event_address).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1) instanceof MapActivity;
            }
        });
        Fragment map = grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1);
        // The GoogleMap is read from the SupportMapFragment nested in the map fragment under id
        // map.
        GoogleMap googleMap = ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(1, googleMap.getMarkers().size());
        // Coordinates must match within 1e-6 degrees, and the zoom must be exactly 17.
        assertEquals(18.9220, googleMap.getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(72.8347, googleMap.getMarkers().get(0).getPosition().longitude, 1e-6);
        assertEquals(17f, googleMap.getCameraPosition().zoom, 0);
        grid.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !(grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1) instanceof MapActivity);
            }
        });
    }
}
