// Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves:
// only the members this app calls.
package com.google.android.gms.maps.model;

/** A point on the map, in degrees. */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
