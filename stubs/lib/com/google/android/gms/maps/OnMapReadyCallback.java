/*
 * Stand-in for Google Maps' OnMapReadyCallback: told once by SupportMapFragment.getMapAsync when
 * the map can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
