/*
 * Stand-in for Google Maps' LatLng, which no registry here serves in a form this app can host: a
 * point given by latitude and longitude in degrees. The app builds them and reads both fields;
 * nothing else is here.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
