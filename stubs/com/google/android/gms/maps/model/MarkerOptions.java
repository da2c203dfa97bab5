// Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves:
// only the members this app calls.
package com.google.android.gms.maps.model;

/** What a marker to be added looks like: its place and title. */
public class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
