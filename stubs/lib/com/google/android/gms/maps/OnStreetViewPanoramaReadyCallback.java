/*
 * Stand-in for Google Maps' OnStreetViewPanoramaReadyCallback: told once by
 * SupportStreetViewPanoramaFragment.getStreetViewPanoramaAsync when the panorama can be used.
 */
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
