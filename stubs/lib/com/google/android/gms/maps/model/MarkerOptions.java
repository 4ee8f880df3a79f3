/*
 * Stand-in for Google Maps' MarkerOptions: what a marker is to be, set in a chain and handed to
 * GoogleMap.addMarker. Only the settings the app uses are here; the getters are for the stand-in
 * map, which lives in another package.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private String title;
    /** Null: the marker is shown without a picture. */
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
