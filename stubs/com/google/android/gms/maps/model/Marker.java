// Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves:
// only the members this app calls.
package com.google.android.gms.maps.model;

/** A marker on the map, made by GoogleMap.addMarker. */
public class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
