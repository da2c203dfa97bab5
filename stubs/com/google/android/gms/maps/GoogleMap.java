// Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves:
// only the members this app calls.
// Nothing is drawn: the map keeps the last camera position and the markers added to it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private CameraPosition cameraPosition;
    private final List<Marker> markers = new ArrayList<>();

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public List<Marker> getMarkers() {
        return markers;
    }
}
